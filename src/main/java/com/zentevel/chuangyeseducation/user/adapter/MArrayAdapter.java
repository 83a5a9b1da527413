package com.zentevel.chuangyeseducation.user.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * String list for the bottom pickers (age, gender): one row a choice, in the given item layout.
 */
public class MArrayAdapter extends ArrayAdapter<String> {

	/**
	 * ArrayAdapter binds each row's text into this layout, so its root must be a TextView.
	 */
	public MArrayAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
	}

	public MArrayAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
	}
}
