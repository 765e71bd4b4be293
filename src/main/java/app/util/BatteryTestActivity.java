/*
 * Displays the device's battery status: device name, charge percent with a progress bar, design
 * capacity, and, once the view model reports a stored level, a result panel with level and elapsed
 * time. initData creates the view model, and loadData depends on it to fill the views and to
 * subscribe to the shared battery calculator under this class's name. Calculator callbacks redraw
 * the percent on the UI thread. onResume reloads everything, and onDestroy unsubscribes.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.module.home.R;
import com.module.home.service.BatteryDurabilityTestService;
import com.module.home.ui.battery.BatteryActivity;
import com.module.home.ui.home.viewmodel.MainViewModel;
import com.module.theme.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BatteryTestActivity extends BaseActivity<ActivityMainBinding> implements View.OnClickListener, BatteryUtil.IntentListener {

    @NonNull
    public static final Companion Companion = new Companion(null);
    public MainViewModel viewModel;

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NonNull
        public final Intent createIntent(@NonNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new Intent(context, BatteryTestActivity.class);
        }

    }

    @NonNull
    @Override
    public ActivityMainBinding initBinding() {

        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());

        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");

        return binding;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Scoped to this activity; loadData needs this to have run first.
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
    }

    @Override
    public void initView() {
        getViewBinding().testButton.setOnClickListener(this);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);

        MainViewModel mainViewModel = viewModel;
        // Guards against loadData running before initData; the throw means the null assignment is
        // never reached.
        if (mainViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            mainViewModel = null;
        }

        mainViewModel.loadDeviceName(getViewBinding().deviceNameText, true);

        BatteryUtil.BatteryCalculator calculator = BatteryUtil.calculator;

        // Registers under getClassName(); onDestroy removes by the same key, so the two must
        // match.
        calculator.getInstance(this).addListener(getClassName(), this);
        // With a stored level, the button gets the R.string.P label and the result panel shows;
        // otherwise it gets the R.string.U label and the panel is GONE, taking no space.
        if (viewModel.hasBatteryLevel(this)) {
            getViewBinding().testButton.setText(getString(R.string.P));
            getViewBinding().resultLayout.setVisibility(View.VISIBLE);
            getViewBinding().batteryLevelText.setText(viewModel.formatBatteryLevel(this));
            getViewBinding().elapsedTimeText.setText(viewModel.formatElapsedTime(this));
        } else {
            getViewBinding().testButton.setText(getString(R.string.U));
            getViewBinding().resultLayout.setVisibility(View.GONE);
        }

        // Level and scale come from the calculator instance; calcPercent turns them into the
        // percent shared by the bar and the text.
        int percent = calculator.calcPercent(calculator.getInstance(this).level, calculator.getInstance(this).scale);

        getViewBinding().batteryProgress.setProgress(percent);
        getViewBinding().percentText.setText(getString(R.string.o0, percent));

        getViewBinding().capacityText.setText(getString(R.string.X, calculator.getInstance(this).designCapacity));
    }

    @Override
    public boolean needTestingArgs() {
        UserPreferences.Companion prefs = UserPreferences.Companion;
        // Reads the stored uid, defaulting to 0, then logs and toasts it; the method always
        // returns false.
        Log.e("needTestingArgsneed", "uid----------------" + prefs.getInstance(this).getInt("uid", 0));
        showToast("uid================" + prefs.getInstance(this).getInt("uid", 0));
        prefs.getInstance(this).getInt("uid", 0);
        return false;
    }

    @Override
    public void onClick(@Nullable View v) {
        // A null view yields a null id, which fails the check below without unboxing.
        Integer viewId = v != null ? v.getId() : null;
        // Only a view whose id is R.id.testStart starts the durability test service.
        if (viewId != null && viewId == R.id.testStart) {
            BatteryDurabilityTestService.Companion.startTest(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu pMenu) {
        Intrinsics.checkNotNullParameter(pMenu, "pMenu");
        getMenuInflater().inflate(R.menu.a, pMenu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in loadData, by the same class-name key, before the base
        // teardown.
        BatteryUtil.calculator.getInstance(this).removeListener(getClassName());
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        // Item b opens BatteryActivity and consumes the event; other items go to the base
        // handling.
        if (menuItem.getItemId() == R.id.b) {
            startActivity(new Intent(this, BatteryActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(@NonNull Menu pMenu) {
        Intrinsics.checkNotNullParameter(pMenu, "pMenu");

        // onStart calls invalidateOptionsMenu, so this runs again and sets item b visible whenever
        // the activity becomes visible.
        pMenu.findItem(R.id.b).setVisible(true);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The network flag is sent with event code 6 to Tracker on every resume.
        boolean networkAvl = NetInfoHelper.isNetworkSupported(this);

        Tracker.INSTANCE.track(this, 6, networkAvl);

        // Refreshes all views on each return to the screen, calling addListener again with the
        // same key.
        loadData(null);
        // The shared holder gets SKIP_TEST_SETTINGS only for a logged-in user.
        if (UserPrefs.isLoggedIn()) {
            BaseActivity.SharedHolder.INSTANCE.setValue(AppConstants.SKIP_TEST_SETTINGS);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        invalidateOptionsMenu();
    }

    @Override
    public void onIntentReceived(@Nullable Intent intent) {

        BatteryUtil.BatteryCalculator calculator = BatteryUtil.calculator;

        // Computed on the calling thread and captured by the lambda, which needs an effectively
        // final value.
        int percent = calculator.calcPercent(calculator.getInstance(this).level, calculator.getInstance(this).scale);
        // The calculator calls back on its work thread; the views are set on the main thread.
        runOnUiThread(() -> {
            getViewBinding().batteryProgress.setProgress(percent);
            getViewBinding().percentText.setText(getString(R.string.o0, percent));
        });

    }
}
