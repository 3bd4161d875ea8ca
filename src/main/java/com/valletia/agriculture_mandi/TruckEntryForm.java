/*
 * An activity that only inflates the truck entry form layout and adds no other behaviour.
 */
package com.valletia.agriculture_mandi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TruckEntryForm extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_entry_form);
    }
}
