/*
 * Holds up to two grid adapters and returns the first one that is not null.
 */
package com.raldaro.nlws.bean;

import android.widget.Adapter;

import com.raldaro.nlws.adapter.HallGridViewAdapter;

public class HallVenueBean {
	private HallGridViewAdapter mAdapter1;
	/**
	 * Both arguments are cast to HallGridViewAdapter, so any other Adapter type throws
	 * ClassCastException. Null passes the cast.
	 */
	public HallVenueBean(Adapter mAdapter1,Adapter mAdapter2){
		this.mAdapter1=(HallGridViewAdapter)mAdapter1;
		this.mAdapter2=(HallGridViewAdapter)mAdapter2;
	}
	public Adapter getAdapter(){
		if(mAdapter1!=null){
			return mAdapter1;
		}else if(mAdapter2!=null){
			return mAdapter2;
		}else{
			return null;
		}
	}
	private HallGridViewAdapter mAdapter2;
}
