/*
 * Shows the current user's saved event addresses in a vertical list, with a back button and a
 * button that opens AddressManageActivity. onCreate sets up the layout and title buttons through
 * initView. Each time the screen comes to the front, onResume reads the addresses from the
 * database and initData binds them to a new adapter, so edits made in the address screen appear on
 * return.
 */
package com.caltadex.track.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.caltadex.track.R;
import com.caltadex.track.adapter.AddressRecyclerAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.AddressBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;

//创建 事件选择位置 结果界面
public class SelectLocationActivity extends BaseActivity implements
		View.OnClickListener {
	private RecyclerView recyclerview_address;
	private List<AddressBean> list=new ArrayList<AddressBean>();
	private List<AddressBean> list2=new ArrayList<AddressBean>();
	private AddressRecyclerAdapter addressRecyclerAdapter;
	private String[] picsTag;
	private User user;
	private String uid = User.getInstance().getUid(this);
	private String statu;
	private StringBuilder sb=null;
	private List<String> strList;
	private LinearLayout address_setting_title;
	private LinearLayout back;
	private LinearLayout right;
	private List<AddressBean> Dblist=new ArrayList<AddressBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectloction);
		picsTag = new String[] { "event/01", "event/02", "event/03",
				"event/04", "event/05", "event/06", "event/07", "event/08",
				"event/09", "event/10", "event/11", "event/12", "event/13",
				"event/14", "event/15", "event/16", "event/17", "event/18" };
		user = User.getInstance();
		// uid was already filled by the field initializer; it is read again here, once the
		// activity exists, and onResume uses this value for the database query.
		uid = User.getInstance().getUid(this);
		
		initView();
	}

	/**
	 * 初始化数据，recyclerview的初始化以及设置
	 */
	private void initData() {
		// Tells RecyclerView that content changes do not change its own size, so it can skip
		// relayout of the list container.
		recyclerview_address.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerview_address.setLayoutManager(linearLayoutManager);
			// A new adapter is built around the list just loaded, replacing any earlier one,
			// instead of notifying the old adapter.
			addressRecyclerAdapter = new AddressRecyclerAdapter(this, list);
		recyclerview_address.setAdapter(addressRecyclerAdapter);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		recyclerview_address = (RecyclerView) findViewById(R.id.recyclerview_address);
		address_setting_title=(LinearLayout) findViewById(R.id.address_setting_title);
		back= (LinearLayout) address_setting_title.findViewById(R.id.back);
		right= (LinearLayout) address_setting_title.findViewById(R.id.right);
		right.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// After AddressManageActivity closes, onResume runs again and reloads the list.
		case R.id.right:
			Intent intent = new Intent(this, AddressManageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
        // The list must be replaced before initData, because initData hands whatever list is
        // current to the adapter.
        list= DBUtils.quaryAddressEvent(uid);
		initData();
		super.onResume();
	}

}
