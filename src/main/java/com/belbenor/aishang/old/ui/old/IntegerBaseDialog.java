/*
 * Builds a dialog with a title, optional confirm and cancel buttons, and two linked wheel pickers.
 * Builder setters store texts and listeners, and create() inflates the layout, hides any button
 * whose text was not set, and fills the first wheel from datas and the second from the times row
 * matching the first wheel's index. Wheel listeners copy the selection into the builder fields
 * data, gountId, dataIndex and time, which the OnMyClickListener confirm handler reads and passes
 * on. The arrays are indexed in parallel: gountIds and times need an entry for each datas index,
 * and each times row must be non-empty.
 */
package com.belbenor.aishang.old.ui.old;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.old.ui.old.widget.OnWheelChangedListener;
import com.belbenor.aishang.old.ui.old.widget.OnWheelScrollListener;
import com.belbenor.aishang.old.ui.old.widget.WheelView;
import com.belbenor.aishang.old.ui.old.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds no behaviour of its own; all setup is done by Builder.
 */
public class IntegerBaseDialog extends Dialog {

	public IntegerBaseDialog(Context context) {
		super(context);
	}

	public IntegerBaseDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Keeps the selection fields and wheel references on the builder itself, so they persist
	 * between create calls on the same builder.
	 */
	public static class Builder {
		private Context context;
		private String[] datas;
		private String[][] times;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;
		private OnMyClickListener positiveButtonMyClickListener;
		/**
		 * Null until the first create; once set, a later create on the same builder skips wheel
		 * setup and only places a given content view.
		 */
		private WheelView IntegerData;
		private WheelView IntegerTime;
		/**
		 * Stays null until a wheel reports a change or the confirm handler fills in a default.
		 */
		private String time;
		private int timeIndex;
		private int dataIndex;
		private String data;
		private String[] gountIds;
		private String gountId;

		List<String> list = new ArrayList<String>();
		String[][] city = new String[][] {
				new String[] { "  石家庄  ", "唐山", "秦皇岛", "邯郸", "邢台", "保定", "张家口", "承德",
						"沧州", "廊坊", "衡水" },
				new String[] { "太原", "大同", "阳泉", "长治", "晋城", "朔州", "晋中", "运城",
						"忻州", "临汾", "吕梁" },
				new String[] { "呼和浩特", "包头", "乌海", "赤峰", "通辽", "鄂尔多斯", "呼伦贝尔",
						"巴彦淖尔", "乌兰察布", "兴安", "锡林郭勒", "阿拉善" },
				new String[] { "沈阳", "大连", "鞍山", "抚顺", "本溪", "丹东", "锦州", "营口",
						"阜新", "辽阳", "盘锦", "铁岭", "朝阳", "葫芦岛" },
				new String[] { "长春", "吉林", "四平", "辽源", "通化", "白山", "松原", "白城",
						"延边" },
				new String[] { "哈尔滨", "齐齐哈尔", "鸡西", "鹤岗", "双鸭山", "大庆", "伊春", "佳木斯",
						"七台河", "牡丹江", "黑河", "绥化", "大兴安岭" },
				new String[] { "南京", "无锡", "徐州", "常州", "苏州", "南通", "连云港", "淮安",
						"盐城", "扬州", "镇江", "泰州", "宿迁" } };

		public Builder(Context context, String[] datas, String[][] times,
				String[] gountIds) {
			this.context = context;
			this.datas = datas;
			this.times = times;
			this.gountIds = gountIds;
		}

		public Builder setTitle(int title) {
			// The cast needs the resource to be plain text, since context.getText returns a
			// CharSequence and styled text is not a String.
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Confirm listener that receives the wheel selection; create() uses it in preference to a
		 * plain OnClickListener when both are set, and setting one does not clear the other.
		 */
		public Builder setPositiveButton(String positiveButtonText,
				OnMyClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonMyClickListener = listener;
			return this;

		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;

		}

		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Reads the setter fields once while building the views, so all setters must be called
		 * before this.
		 */
		public IntegerBaseDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 通过LayoutInflater来加载一个xml的布局文件作为一个View对象

			final IntegerBaseDialog dialog = new IntegerBaseDialog(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.integer_wheel_dialog,null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the dialog title
			((TextView) layout.findViewById(R.id.integer_dialog_title))
					.setText(title);
			// A null text hides the button, while a text without a listener leaves the button
			// shown but doing nothing on click.
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.integer_btn_confirm))
						.setText(positiveButtonText);
				if (positiveButtonMyClickListener != null) {
					((Button) layout.findViewById(R.id.integer_btn_confirm))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// If the first wheel was never scrolled, the values fall back
									// to the first entry of each array. The time keeps the value
									// from the second wheel if only that wheel was moved.
									if (gountId == null || data == null) {
										data = datas[0];
										gountId = gountIds[0];
										if (time == null) {
											time = times[0][0];
										}
									} else {
										if (time == null) {
											time = times[dataIndex][0];
										}
									}
									// -1 is DialogInterface.BUTTON_POSITIVE; the dialog is not
									// dismissed here, the listener receives it and decides.
									positiveButtonMyClickListener
											.onMyClickListener(dialog, -1,data,
													time, gountId);
								}
							});
				} else if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.integer_btn_confirm))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											-1);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.integer_btn_confirm).setVisibility(
						View.GONE);
			}
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.integer_negativeButton))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.integer_negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// -2 is DialogInterface.BUTTON_NEGATIVE; again no dismiss is
									// done here.
									negativeButtonClickListener.onClick(dialog,
											-2);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.integer_negativeButton).setVisibility(
						View.GONE);
			}
			// Both wheel fields are null on the first create, so the else branch runs; a view from
			// setContentView is only placed on a later create with the same builder, replacing the
			// children of the content area.
			if (IntegerData != null && IntegerTime != null) {
				if (contentView != null) {
					// add the contentView to the dialog body
					((LinearLayout) layout.findViewById(R.id.integet_conten))
							.removeAllViews();
					((LinearLayout) layout.findViewById(R.id.integet_conten))
							.addView(contentView, new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
				}
			} else {
				// set up the two wheels of the dialog body
				IntegerData = ((WheelView) layout
						.findViewById(R.id.integer_data));
				IntegerTime = ((WheelView) layout
						.findViewById(R.id.integer_time));
				IntegerData.setViewAdapter(new ArrayWheelAdapter<String>(
						context, datas));
				IntegerData.setVisibleItems(5);
				IntegerData.setCyclic(false);
				IntegerData.setCurrentItem(0);
				// The second wheel starts on row 0, matching the first wheel's initial item.
				IntegerTime.setViewAdapter(new ArrayWheelAdapter<String>(
						context, times[0]));
				IntegerTime.setVisibleItems(5);
				IntegerTime.setCyclic(false);
				IntegerTime.setCurrentItem(0);
				// Switching the first wheel swaps in that row's options and centres the second
				// wheel. The time field is set to the centred option of the new row.
				IntegerData.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						IntegerTime
								.setViewAdapter(new ArrayWheelAdapter<String>(
										context, times[newValue]));
						// Integer division picks the middle: a row of 5 entries centres on index
						// 2, and a row of 4 also on index 2.
						IntegerTime.setCurrentItem(times[newValue].length / 2);
						time = times[newValue][times[newValue].length / 2];
					}
				});
				// Both callbacks record the current item, and the value set when scrolling
				// finishes overwrites the one set at start; scrolling to item 3 leaves dataIndex
				// 3, data datas[3] and gountId gountIds[3].
				IntegerData.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
						dataIndex = wheel.getCurrentItem();
						data = datas[wheel.getCurrentItem()];
						gountId = gountIds[wheel.getCurrentItem()];
					}

					public void onScrollingFinished(WheelView wheel) {
						dataIndex = wheel.getCurrentItem();
						data = datas[wheel.getCurrentItem()];
						gountId = gountIds[wheel.getCurrentItem()];
					}
				});
				// Time is looked up in the row of dataIndex, which the first wheel's scroll
				// listener updates, so after picking row 2 there and item 1 here time is
				// times[2][1].
				IntegerTime.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
						timeIndex = wheel.getCurrentItem();
						time = times[dataIndex][wheel.getCurrentItem()];
					}

					public void onScrollingFinished(WheelView wheel) {
						timeIndex = wheel.getCurrentItem();
						time = times[dataIndex][wheel.getCurrentItem()];
					}
				});
			}
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Receives the dialog, -1 for the positive button, and the chosen data, time and id
		 * strings.
		 */
		public interface OnMyClickListener {
			public void onMyClickListener(DialogInterface dialog,
					int which, String data, String time, String gountId);
		}

	}

}
