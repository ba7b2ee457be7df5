/*
 * Shows the pending-evaluation list for one of two tabs, chosen by the "type" argument: 0 loads
 * people the merchant must rate (command getTaskMemberList) and 1 loads shops the clerk must rate
 * (getMemberTaskList). initData reads the tab and the stored uid, registers with EventBus and
 * fetches page 1. Pull-down refresh restarts at page 1, and pull-up loads the next page until
 * totalPage is reached. Each page reply goes into a per-tab list shared with a lazily created
 * adapter. Tapping judge on a row remembers its position and opens JudgeActivity; a later EventBus
 * Bundle with the matching request code removes that remembered row.
 */
package com.dorrivik.jianzhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andview.refreshview.XRefreshView;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.JudgeActivity;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.bean.UnJudgeCustomerBean;
import com.dorrivik.jianzhi.bean.UnJudgeMerchantBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
模块 - 待我评价
*/
public class UnJudgeFragment extends BaseFragment {
	@BindView(R.id.lv_content)
	MyListView lvContent;
	@BindView(R.id.xRV_refresh)
	XRefreshView xRVRefresh;
	@BindView(R.id.tv_noData)
	TextView tvNoData;
	/**
	 * Set in onCreateView and released in onDestroyView; after unbinding, ButterKnife nulls the
	 * bound views, which is why the network callbacks check xRVRefresh for null.
	 */
	Unbinder unbinder;

	private final int LIST_PAGE_COUNT = 10;  //每一页展示多少条数据
	/**
	 * 1-based page number sent as nowPage; reset to 1 on every fresh load and stepped back after a
	 * failed load so the same page is requested again.
	 */
	private int currentIndex;
	/**
	 * Parsed from the last reply's totalPage and starts at 0, so until a reply carries it any
	 * load-more stops at once (page 2 > 0).
	 */
	private int maxIndex;

	private int type;  //当前Tab页

	private UnJudgeCustomerBean.DataListAdapter customerDataListAdapter;  //商家评人
	/**
	 * Adopted from the first non-empty reply's list and then reused, so the adapter keeps pointing
	 * at the same instance across clears and appends.
	 */
	private ArrayList<UnJudgeCustomerBean.DataListBean> customerDataList;

	private UnJudgeMerchantBean.DataListAdapter merchantDataListAdapter;  //店员评店
	private ArrayList<UnJudgeMerchantBean.DataListBean> merchantDataList;

	/**
	 * Written by onJudge and read by onEvent to decide which row to drop once judging finishes.
	 */
	private int currentJudgeIndex;  //当前评价单个item的索引值

	private String userID;   //用户ID

	/**
	 * The public no-arg constructor lets the system recreate the fragment; the type then comes
	 * back from the saved arguments.
	 */
	public UnJudgeFragment() {
	}

	/**
	 * Keeps type in the arguments rather than a field so that getBundleData can still read it
	 * after recreation.
	 */
	public UnJudgeFragment(int type) {
		Bundle arguments = new Bundle();
		arguments.putInt("type", type);
		setArguments(arguments);
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_un_judge, container, false);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Binds the annotated view fields against the root view returned by the base class.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Local setup must come before the server load because the request uses type and userID;
		// the listeners are attached last.
		initTopBar();
		initUnJudge();
		setListener();
	}

	private void setListener() {
		xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
			@Override
			public void onRefresh() {
				// Clears both tabs' lists, not just the current one, then restarts at page 1.
				clearList();
				currentIndex = 1;
				switch (type) {
					case 0:
						getUnJudgeCustomerData();
						break;
					case 1:
						getUnJudgeMerchantData();
						break;
				}

			}

			@Override
			public void onRefresh(boolean isPullDown) {
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				// Worked case: with totalPage "3" and page 3 shown, the step to 4 exceeds
				// maxIndex, so no request is sent and the last-data toast appears.
				currentIndex += 1;
				if (currentIndex <= maxIndex) {
					switch (type) {
						case 0:
							getUnJudgeCustomerData();
							break;
						case 1:
							getUnJudgeMerchantData();
							break;
					}
				} else {
					xRVRefresh.stopLoadMore(true);
					Toast.makeText(context, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRelease(float v) {
			}

			@Override
			public void onHeaderMove(double v, int i) {
			}
		});
	}

	/**
	 * Empties both lists in place and refreshes any adapter, keeping the list and adapter
	 * instances for reuse; it also hides the no-data text.
	 */
	private void clearList() {
		if (customerDataList != null) {
			customerDataList.clear();
		}

		if (customerDataListAdapter != null) {
			customerDataListAdapter.notifyDataSetChanged();
		}

		if (merchantDataList != null) {
			merchantDataList.clear();
		}

		if (merchantDataListAdapter != null) {
			merchantDataListAdapter.notifyDataSetChanged();
		}

		tvNoData.setVisibility(View.GONE);
	}

	/**
	 * 待我评价 - start
	 */
	private void initUnJudge() {
		initUnJudgeFromLocal();
		initUnJudgeFromServer();
	}

	private void initUnJudgeFromServer() {
		clearList();

		currentIndex = 1;

		// getBundleData has already set type in the local step; a value other than 0 or 1 sends no
		// request.
		switch (type) {
			case 0:
				getUnJudgeCustomerData();
				break;
			case 1:
				getUnJudgeMerchantData();
				break;
		}
	}

	/**
	 * 商家评人
	 */

	private void getUnJudgeCustomerData() {
		Map<String, Object> map = new HashMap<>();
		map.put("cmd", "getTaskMemberList");
		map.put("uid", userID);
		map.put("nowPage", String.valueOf(currentIndex));
		OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", map, new SpotsCallBack<UnJudgeCustomerBean>(context) {
			@Override
			public void onSuccess(Response response, UnJudgeCustomerBean unJudgeCustomerBean) {
				// A null xRVRefresh means the views were unbound before the reply arrived, so the
				// reply is dropped.
				if (xRVRefresh != null) {
					xRVRefresh.stopRefresh(true);
					xRVRefresh.stopLoadMore(true);

					if (unJudgeCustomerBean != null) {
						setUnJudgeCustomerData(unJudgeCustomerBean);
					}
				}
			}

			@Override
			public void onFailure(Request request, Exception e) {
				super.onFailure(request, e);
				// Rolls back the increment made by onLoadMore so the next pull-up retries the same
				// page; page 1 is never stepped below 1.
				if (currentIndex > 1) {
					currentIndex--;
				}
				if (xRVRefresh != null) {
					xRVRefresh.stopRefresh(false);
					xRVRefresh.stopLoadMore(true);
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				if (currentIndex > 1) {
					currentIndex--;
				}
				if (xRVRefresh != null) {
					xRVRefresh.stopRefresh(false);
					xRVRefresh.stopLoadMore(true);
				}
			}
		});
	}

	private void setUnJudgeCustomerData(UnJudgeCustomerBean unJudgeCustomerData) {

		// An empty or missing totalPage keeps the previous maxIndex; a non-numeric value would
		// make Integer.parseInt throw NumberFormatException.
		String totalPage = unJudgeCustomerData.getTotalPage();
		if (!TextUtils.isEmpty(totalPage)) {
			maxIndex = Integer.parseInt(totalPage);
		}

		setDataListData(unJudgeCustomerData);
	}

	private void setDataListData(UnJudgeCustomerBean unJudgeCustomerData) {
		ArrayList<UnJudgeCustomerBean.DataListBean> tempDataList = unJudgeCustomerData.getDataList();
		// An empty page shows the toast and the no-data text and leaves the existing list and
		// adapter untouched.
		if (tempDataList == null || tempDataList.isEmpty()) {
			Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
			tvNoData.setVisibility(View.VISIBLE);
			return;
		}

		if (customerDataList == null) {
			customerDataList = tempDataList;
		} else {
			// Page 1 replaces the previous contents and later pages append; for example, two
			// replies of 10 rows each leave 20 rows.
			if (currentIndex == 1) {
				customerDataList.clear();
			}
			customerDataList.addAll(tempDataList);
		}

		// The adapter is built once and bound to the list view; afterwards notifyDataSetChanged is
		// enough because the adapter shares customerDataList.
		if (customerDataListAdapter == null) {
			customerDataListAdapter = new UnJudgeCustomerBean().new DataListAdapter(context, R.layout.item_un_judge_customer, customerDataList, new UnJudgeCustomerBean.DataListCallback() {
				@Override
				public void onMore(int position) {

				}

				@Override
				public void onJudge(int position) {
					// The position is saved before launching so onEvent can remove this row when
					// the judge screen reports completion; the row's id is passed as uid.
					currentJudgeIndex = position;
					Intent intent = new Intent(context, JudgeActivity.class);
					intent.putExtra("uid", customerDataList.get(currentJudgeIndex).getId());
					startActivity(intent);
				}
			});
			lvContent.setAdapter(customerDataListAdapter);
		} else {
			customerDataListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 店员评店
	 */

	private void getUnJudgeMerchantData() {
		// Uses the same paging state and protocol as the customer request, differing in the
		// command, the reply type and the target list.
		Map<String, Object> map = new HashMap<>();
		map.put("cmd", "getMemberTaskList");
		map.put("uid", userID);
		map.put("nowPage", String.valueOf(currentIndex));
		OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", map, new SpotsCallBack<UnJudgeMerchantBean>(context) {
			@Override
			public void onSuccess(Response response, UnJudgeMerchantBean unJudgeMerchantBean) {
				if (xRVRefresh != null) {
					xRVRefresh.stopRefresh(true);
					xRVRefresh.stopLoadMore(true);

					if (unJudgeMerchantBean != null) {
						setUnJudgeMerchantData(unJudgeMerchantBean);
					}
				}
			}

			@Override
			public void onFailure(Request request, Exception e) {
				super.onFailure(request, e);
				if (currentIndex > 1) {
					currentIndex--;
				}
				if (xRVRefresh != null) {
					xRVRefresh.stopRefresh(false);
					xRVRefresh.stopLoadMore(true);
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				if (currentIndex > 1) {
					currentIndex--;
				}
				if (xRVRefresh != null) {
					xRVRefresh.stopRefresh(false);
					xRVRefresh.stopLoadMore(true);
				}
			}
		});
	}

	private void setUnJudgeMerchantData(UnJudgeMerchantBean unJudgeMerchantBean) {

		String totalPage = unJudgeMerchantBean.getTotalPage();
		if (!TextUtils.isEmpty(totalPage)) {
			maxIndex = Integer.parseInt(totalPage);
		}

		setDataListData(unJudgeMerchantBean);
	}

	private void setDataListData(UnJudgeMerchantBean unJudgeMerchantBean) {
		ArrayList<UnJudgeMerchantBean.DataListBean> tempDataList = unJudgeMerchantBean.getDataList();
		if (tempDataList == null || tempDataList.isEmpty()) {
			Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
			tvNoData.setVisibility(View.VISIBLE);
			return;
		}

		if (merchantDataList == null) {
			merchantDataList = tempDataList;
		} else {
			if (currentIndex == 1) {
				merchantDataList.clear();
			}
			merchantDataList.addAll(tempDataList);
		}

		if (merchantDataListAdapter == null) {
			merchantDataListAdapter = new UnJudgeMerchantBean().new DataListAdapter(context, R.layout.item_un_judge_merchant, merchantDataList, new UnJudgeMerchantBean.DataListCallback() {
				@Override
				public void onMore(int position) {

				}

				@Override
				public void onJudge(int position) {
					// Saved for onEvent as on the customer tab; the task id travels with the shop
					// name and logo taken from the same row.
					currentJudgeIndex = position;
					Intent intent = new Intent(context, JudgeActivity.class);
					intent.putExtra("missionID", merchantDataList.get(currentJudgeIndex).getId());   //任务ID
					intent.putExtra("shopName", merchantDataList.get(currentJudgeIndex).getMerchantname());
					intent.putExtra("shopLogo", merchantDataList.get(currentJudgeIndex).getLogo());
					startActivity(intent);
				}
			});
			lvContent.setAdapter(merchantDataListAdapter);
		} else {
			merchantDataListAdapter.notifyDataSetChanged();
		}
	}

	private void initUnJudgeFromLocal() {
		WindowUtils.darkThemeBar(context);
		getBundleData();
		getSharedPreferencesData();
		xRVRefresh.setPullRefreshEnable(true);
		xRVRefresh.setPullLoadEnable(true);
		// Guarded so a repeated initData does not register twice, which EventBus rejects with an
		// exception.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}


	private void getSharedPreferencesData() {
		// Falls back to an empty uid when none is stored, and the requests are still sent with it.
		userID = (String) SPUtils.get(context, "uid", "");   //获取用户ID
	}

	private void getBundleData() {
		// Reads the tab set by the one-argument constructor; getInt yields 0, the customer tab,
		// when the key is absent.
		type = getArguments().getInt("type");
	}

	private void initTopBar() {

	}

	@Override
	protected void reSetAdapter() {
		switch (type) {
			case 0:
				if (customerDataListAdapter != null) {
					lvContent.setAdapter(customerDataListAdapter);
				}
				break;
			case 1:
				if (merchantDataListAdapter != null) {
					lvContent.setAdapter(merchantDataListAdapter);
				}
				break;
		}
	}

	@Subscribe
	public void onEvent(Bundle info) {
		// Bundles without requestCode get -1 and match no case.
		int requestCode = info.getInt("requestCode", -1);
		switch (requestCode) {
			case 1025:  //店员评店完成
				if (merchantDataList != null) {
					// Removes by the saved position, so it relies on the list not having been
					// reloaded or reordered since onJudge.
					merchantDataList.remove(currentJudgeIndex);
					if (merchantDataList.isEmpty()) {
						tvNoData.setVisibility(View.VISIBLE);
					}
				}
				if (merchantDataListAdapter != null) {
					merchantDataListAdapter.notifyDataSetChanged();
				}
				break;
			case 1026:  //商家评人完成
				if (customerDataList != null) {
					customerDataList.remove(currentJudgeIndex);
					if (customerDataList.isEmpty()) {
						tvNoData.setVisibility(View.VISIBLE);
					}
				}
				if (customerDataListAdapter != null) {
					customerDataListAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onDestroy() {
		// Stops a refresh or load still in progress before the fragment goes away, then drops the
		// EventBus registration made in initUnJudgeFromLocal.
		if (xRVRefresh != null && (xRVRefresh.mPullRefreshing || xRVRefresh.mPullLoading)) {
			xRVRefresh.stopRefresh(false);
			xRVRefresh.stopLoadMore(true);
		}
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
