package com.car.radio.remote.smart.Activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen that Start opens. Nothing in the project says what it holds, so it is left plain.
 */
public class CompanyActivity extends AppCompatActivity {
}
