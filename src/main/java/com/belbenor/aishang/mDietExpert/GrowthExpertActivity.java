package com.belbenor.aishang.mDietExpert;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.belbenor.aishang.R;

/**
 * A bare host that shows GrowthExpertFragment in containerGE.
 */
public class GrowthExpertActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_expert);

        if (savedInstanceState == null) {
            GrowthExpertFragment effectDataFragment = GrowthExpertFragment.newInstance();
            FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
            // Added only on first creation; after recreation the system restores the existing
            // fragment under the same tag.
            transaction1.add(R.id.containerGE, effectDataFragment, "GrowthExpertFragment").commit();
        }
    }
}
