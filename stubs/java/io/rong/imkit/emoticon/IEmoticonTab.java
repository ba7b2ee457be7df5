// Stand-in for RongCloud IMKit 2.x: IEmoticonTab, a tab of the emoticon board (this kit has none).
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
