/*
 * Shows a DiscreteSeekBar whose numeric transformer snaps values to multiples of 50 and writes
 * each snapped value to the total text view.
 */
package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.view.discreteseekbar.DiscreteSeekBar;

public class TestActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		 DiscreteSeekBar discreteSeekBar1 = (DiscreteSeekBar) findViewById(R.id.discrete3);
		 final TextView total=(TextView) findViewById(R.id.total);
		discreteSeekBar1.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
           @Override
           public int transform(int value) {
        	   // round to the nearest multiple of 50
        	   if(value%50>25){
        		   value=value-value%50+50;
        	   }else{
        		   value=value-value%50;
        	   }
        	  // The text view is updated as a side effect of each transform call.
        	  total.setText(""+value);
               return value;
           }

        });
	}
}
