/*
 * A quantity stepper that inflates minus and plus buttons around a number text and tracks the
 * current number and its bounds. Each text change is parsed back into number and sets the minus
 * button's look, which is disabled when number equals min. Clicks do not change the number here.
 * They pass the text view, the button, the number and both bounds to the registered
 * AddNumberListener, and when no listener is set a click does nothing.
 */
package com.ellaza.weigongbao.app.widget.addnumberview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.util.TextUtil;

public class AddNumberView extends LinearLayout{

	private TextView et_number;
	private int number = 1;
	private int max = 50000;
	private int min = 1;
	private View add,subtract;
	private AddNumberListener mListener;
	private int itemPosition = 0;
	public AddNumberView(Context context) {
		this(context, null);
	}
	
	public AddNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true the inflated children sit inside this layout, which is why
		// findViewById below can find them.
		LayoutInflater.from(context).inflate(R.layout.view_addnumber, this,true);
		add = findViewById(R.id.view_add);
		subtract = findViewById(R.id.view_subtract);
		et_number = (TextView) findViewById(R.id.et_number);
		et_number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Text that cannot be parsed, such as an empty field, falls back to the current
				// number, so clearing the field leaves number unchanged.
				int value = TextUtil.toInt(s.toString().trim(), number);
				if(value != number){
					number = value;
				}
				// The disabled icon appears only when number equals min exactly, and any other
				// value, even one below min, shows the normal icon.
				if(number == min){
					subtract.setBackgroundResource(R.drawable.minus_disabled);
				}else{
					subtract.setBackgroundResource(R.drawable.minus);
				}
			}
		});
		add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.addNumber(et_number, add, number, max, min);
				}
			}
		});
		subtract.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.subtractNumber(et_number, subtract, number, max, min);
				}
			}
		});
	}
	
	/**
	 * Setting the text fires afterTextChanged, which updates number and the minus icon. setNumber
	 * changes only the field and leaves the text and icon alone.
	 */
	public void setEditText(int number){
		et_number.setText(number+"");
	}
	
	public void setMax(int max){
		this.max = max;
	}
	
	public void setMIn(int min){
		this.min = min;
	}
	
	public void setNumber(int number){
		this.number = number;
	}
	public void setItemPosition(int position){
		this.itemPosition = position;
	}
	/**
	 * Returns the value last parsed from the text or stored by setNumber.
	 */
	public int getNumber(){
		return this.number;
	}
	
	public void setonAddNumberListener(AddNumberListener listener){
		mListener = listener;
	}
	
	public  static interface AddNumberListener{
		public void addNumber(TextView et_number,View add,int number,int max,int min);
		public void subtractNumber(TextView et_number,View subtract,int number,int max,int min);
	}
	
}
