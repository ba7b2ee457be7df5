// Stand-in for RongCloud IMKit 2.x: IHistoryDataResultCallback, the answer of a conversation list load.
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {

    void onResult(T data);

    void onError();
}
