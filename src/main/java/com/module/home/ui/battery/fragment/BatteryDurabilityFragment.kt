/*
 * Shows a battery endurance test as a chart of battery level against elapsed time, along with live
 * battery readings, and lets a signed-in user start or stop the test and open the result and
 * ranking screens. initParam must run first: it creates the three line data sets and registers a
 * receiver. initView then styles the sets and attaches only the level curve to the chart, and
 * initData draws the stored history and subscribes to view-model signals. While a test runs,
 * broadcast updates append points and track the highest and lowest levels seen. A finish or stop
 * broadcast reloads the chart from history.
 */
package com.module.home.ui.battery.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.util.BaseFragment
import app.util.BatteryUtil
import app.util.ColorUtil
import app.util.CommonDialog
import common.FragmentBatteryDurabilityBinding
import app.util.Logger
import app.util.IntentUtil
import app.util.UserPrefs
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.module.home.R
import com.module.home.service.BatteryDurabilityTestService
import com.module.home.service.entity.BatteryDurability
import com.module.home.ui.battery.BatteryDurabilityResultActivity
import com.module.home.ui.battery.BatteryRankActivity
import com.module.home.ui.battery.viewmodel.BatteryDurabilityViewModel
import com.module.home.ui.battery.viewmodel.BatteryViewModel
import com.module.home.ui.user.LoginActivity
import java.text.DecimalFormat

class BatteryDurabilityFragment : BaseFragment<FragmentBatteryDurabilityBinding>(),
    View.OnClickListener {
    /**
     * Scoped to the host activity, so its LiveData signals are shared with the activity and
     * anything else that asks the same provider.
     */
    private lateinit var viewModel: BatteryViewModel

    //电池广播
    private var batteryReceiver: BatteryTestReceiver? = null

    /**
     * The full level curve, with x in elapsed seconds and y in percent, and the only data set
     * placed in the chart's LineData. It is lateinit, so updateChart and the receiver must not run
     * before initParam.
     */
    private lateinit var lineDataSetLevel: LineDataSet
    /**
     * Holds at most one entry, because every update clears it before adding a point. In
     * updateChart that point is the run's first record, and during a live test it is the highest
     * level seen.
     */
    private lateinit var lineDataSetLevelMax: LineDataSet
    /**
     * Holds at most one entry: the last record of a loaded run, or during a live test the lowest
     * level seen so far.
     */
    private lateinit var lineDataSetLevelMin: LineDataSet

    var dialog: CommonDialog? = null

    /**
     * Only currentBatteryLevel is used, as the running maximum. A value of 0 means no reading has
     * been taken since the test was reset.
     */
    private val maxDurability = BatteryDurability()
    /**
     * Starts at Int.MAX_VALUE so that any real level compares lower and replaces it.
     */
    private val minDurability = BatteryDurability().apply { currentBatteryLevel = Int.MAX_VALUE }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentBatteryDurabilityBinding {
        return FragmentBatteryDurabilityBinding.inflate(inflater, container, false)
    }


    /**
     * Rebuilds the chart and summary text from stored history, using only the first run returned.
     * That run must hold at least one record, because first() and last() are called on it.
     */
    private fun updateChart() {
        val result = BatteryDurabilityTestService.loadHistory(requireContext())
        // With no history, the labels show zero loss and zero duration, and the empty layout
        // replaces the arrow.
        if (result.isEmpty()) {
            binding?.tvTitle?.text = getString(
                R.string.k, getString(R.string.l)
            )
            binding?.tvSubtitle?.text = getString(R.string.U)
            binding?.tvLoseLevel?.text =
                BatteryViewModel.formatLevel(context, 0)
            binding?.tvDuration?.text = BatteryViewModel.formatDuration(context, 0)
            binding?.ivArrow?.visibility = View.GONE
            binding?.layoutEmpty?.visibility = View.VISIBLE
        } else {
            // The run's last record carries the totals shown: battery level lost and elapsed
            // duration.
            val durability = result.first().last()
            binding?.tvTitle?.text = getString(
                R.string.k, getString(R.string.q0)
            )
            binding?.tvSubtitle?.text = getString(R.string.P)
            binding?.tvLoseLevel?.text =
                BatteryViewModel.formatLevel(context, durability.loseBatteryLevel)
            binding?.tvDuration?.text = BatteryViewModel.formatDuration(context, durability.duration)
            binding?.ivArrow?.visibility = View.VISIBLE
            binding?.layoutEmpty?.visibility = View.GONE

            // Cleared first so that reloading after a live test does not append the stored points
            // to the live ones.
            lineDataSetLevel.clear()

            result.first().forEach {
                // Dividing duration by 1000 gives seconds for the x axis formatter. For example,
                // 90000 becomes 90f, which is shown as 01:30.
                lineDataSetLevel.addEntry(
                    Entry(
                        it.duration / 1000f, it.currentBatteryLevel.toFloat()
                    )
                )
            }

            val entryStart = result.first().first()
            lineDataSetLevelMax.clear()
            lineDataSetLevelMax.addEntryOrdered(
                Entry(
                    entryStart.duration / 1000f, entryStart.currentBatteryLevel.toFloat()
                )
            )

            val entryEnd = result.first().last()
            lineDataSetLevelMin.clear()
            lineDataSetLevelMin.addEntryOrdered(
                Entry(
                    entryEnd.duration / 1000f, entryEnd.currentBatteryLevel.toFloat()
                )
            )

            // The x range ends at the last record's time, and y is fixed to 0–100 percent.
            binding?.chart?.xAxis?.setAxisMaximum((result.first().last().duration / 1000f))
            binding?.chart?.axisLeft?.setAxisMaximum(100f)
            // The data bounds are recomputed first, then the chart's axis ranges, and only then is
            // the chart redrawn. Without the notifies, the invalidate would still draw the old
            // ranges.
            binding?.chart?.lineData?.notifyDataChanged()
            binding?.chart?.notifyDataSetChanged()
            binding?.chart?.invalidate()
        }
    }

    /**
     * Runs before initView and initData. It creates the data sets those methods configure and
     * fill, and it starts listening for test broadcasts.
     */
    override fun initParam(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(requireActivity())[BatteryViewModel::class.java]
        registerBatteryReceiver()

        lineDataSetLevel = LineDataSet(null, getString(R.string.battery_level))
        lineDataSetLevel.clear()
        lineDataSetLevelMax = LineDataSet(null, getString(R.string.battery_level))
        lineDataSetLevelMax.clear()
        lineDataSetLevelMin = LineDataSet(null, getString(R.string.battery_level))
        lineDataSetLevelMin.clear()
    }

    override fun initView() {
        super.initView()

        binding?.tvSubtitle?.setOnClickListener(this)
        binding?.ivArrow?.setOnClickListener(this)
        binding?.btnRank?.setOnClickListener(this)

        // Styled as a single labelled point: thick line, solid circle, and a value label formatted
        // through R.string.o0 with the level truncated to an Int.
        lineDataSetLevelMax.apply {
            val color = ColorUtil.getThemeColor(requireContext(), R.attr.C)
            setColor(color)
            setCircleColor(color)
            setDrawCircleHole(false)
            setLineWidth(4f)
            setValueTextSize(10f)
            setFillColor(color)
            setFillAlpha(50)
            setDrawValues(true)
            setDrawCircles(true)
            setHighlightEnabled(false)
            setDrawHighlightIndicators(false)
            setDrawFilled(false)
            // 设置圆点 value显示 方法重写
            setValueFormatter { v, _, _, _ ->
                requireContext().getString(R.string.o0, v.toInt())
            }
            setValueTextColor(ColorUtil.getThemeColor(requireContext(), R.attr.W))
        }

        lineDataSetLevelMin.apply {
            val color = ColorUtil.getThemeColor(requireContext(), R.attr.C)
            setColor(color)
            setCircleColor(color)
            setDrawCircleHole(false)
            setLineWidth(4f)
            setValueTextSize(10f)
            setFillColor(color)
            setFillAlpha(50)
            setDrawValues(true)
            setDrawCircles(true)
            setHighlightEnabled(false)
            setDrawHighlightIndicators(false)
            setDrawFilled(false)
            // 设置圆点 value显示 方法重写
            setValueFormatter { v, _, _, _ ->
                requireContext().getString(R.string.o0, v.toInt())
            }
            setValueTextColor(ColorUtil.getThemeColor(requireContext(), R.attr.W))
        }

        // Styled as a smooth filled curve with no circles or value labels, so dense live data
        // draws as an area.
        lineDataSetLevel.apply {
            val color = ColorUtil.getThemeColor(requireContext(), R.attr.C)
            setColor(color)
            setCircleColor(color)
            setLineWidth(1.5f)
            setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            setFillColor(color)
            setFillAlpha(50)
            setCircleRadius(1f)
            setDrawValues(false)
            setDrawCircles(false)
            setHighlightEnabled(false)
            setDrawHighlightIndicators(false)
            setDrawFilled(true)
        }

        binding?.chart?.apply {
            setDrawGridBackground(false)
            setDrawBorders(false)
            // The LineData holds only lineDataSetLevel. The max and min sets are cleared and
            // filled elsewhere but are not part of this LineData.
            data = LineData(lineDataSetLevel)
            // 设置 数据 value显示
            data.setValueFormatter { v, _, _, _ ->
                val format = DecimalFormat("#.##")
                format.format(v)
            }
            // MPAndroidChart skips value labels once the visible entry count goes above this
            // limit, which here is 7200.
            setMaxVisibleValueCount(3600 * 2)
            // With touch off, the chart cannot be scrolled or zoomed, so the axis maxima set in
            // code decide what is visible.
            setTouchEnabled(false)
            setNoDataTextColor(ColorUtil.getThemeColor(requireContext(), R.attr.W))

            legend.apply {
                form = Legend.LegendForm.LINE
                setTextColor(ColorUtil.getThemeColor(requireContext(), R.attr.W))
                verticalAlignment = Legend.LegendVerticalAlignment.TOP
                horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                orientation = Legend.LegendOrientation.HORIZONTAL
                setDrawInside(false)
                // The legend is set up but then disabled, so none of these settings show.
                isEnabled = false
            }
            description.isEnabled = false
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            // With granularity 1 and minimum 0, x labels fall on whole seconds starting at the
            // test start.
            xAxis.setGranularity(1f)
            xAxis.setAxisMinimum(0f)
            // 横轴显示为已用时长
            xAxis.setValueFormatter { v, _ ->
                DateUtils.formatElapsedTime(if (v < 0) 0 else v.toLong())
            }
            xAxis.setTextColor(ColorUtil.getThemeColor(requireContext(), R.attr.W))

            axisLeft.isEnabled = true
            axisLeft.setAxisMinimum(0f)
            axisLeft.setValueFormatter { v, _ ->
                context.getString(R.string.o0, v.toInt())
            }
            axisRight.isEnabled = false
            axisLeft.setTextColor(ColorUtil.getThemeColor(requireContext(), R.attr.W))
        }
    }

    /**
     * Every action below needs a signed-in user. Without one, each branch opens the login screen
     * instead.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.q1 -> {
                if (UserPrefs.isLoggedIn()) {
                    //跳转列表
                    startActivity(BatteryDurabilityResultActivity.createIntent(requireContext()))
                } else {
                    //跳登录
                    startActivity(LoginActivity.createIntent(requireContext()))
                }
            }

            R.id.r1 -> {
                // The return leaves onClick from inside the inline run block, so no dialog is
                // built for a signed-out user.
                getContext()?.run {
                    if (!UserPrefs.isLoggedIn()) {
                        this@BatteryDurabilityFragment.startActivity(LoginActivity.createIntent(requireContext()))
                        return
                    }
                    // A four-button dialog. H1 posts batteryTestStartCheckPermission, P1 only
                    // closes the dialog, and f4 and g4 open the display or general system
                    // settings.
                    dialog = CommonDialog.Builder(this).setTheme(R.style.a).setCancelable(false)
                        .setContentView(R.layout.w)
                        .setOnClickListener(R.id.H1) { v ->
                            dialog?.dismiss()
                            // postValue delivers on the main thread later, so whatever observes
                            // this signal runs after the dialog has closed.
                            viewModel.batteryTestStartCheckPermission.postValue(true)
                        }.setOnClickListener(R.id.P1) { v ->
                            dialog?.dismiss()
                        }.setOnClickListener(R.id.f4) { v ->
                            dialog?.dismiss()
                            // startActivity throws when no activity handles the settings action.
                            // The exception is caught so the tap does nothing instead of crashing.
                            try {
                                this@BatteryDurabilityFragment.startActivity(Intent(Settings.ACTION_DISPLAY_SETTINGS))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }.setOnClickListener(R.id.g4) { v ->
                            dialog?.dismiss()
                            try {
                                this@BatteryDurabilityFragment.startActivity(Intent(Settings.ACTION_SETTINGS))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }.build()

                    // The dialog is built non-cancelable and made cancelable after show(), so it
                    // ends up dismissable by back or an outside tap.
                    dialog?.show()
                    dialog?.setCancelable(true)
                }
            }

            R.id.l1 -> {
                if (UserPrefs.isLoggedIn()) {
                    //跳转排行榜列表
                    startActivity(BatteryRankActivity.createIntent(requireContext()))
                } else {
                    //跳登录
                    startActivity(LoginActivity.createIntent(requireContext()))
                }
            }
        }
    }

    /**
     * Draws stored history and current battery stats once, then reacts to view-model signals. The
     * observers use the fragment as lifecycle owner, not the view.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModel.deviceName.observe(this@BatteryDurabilityFragment) {
            binding?.tvStatus?.text = it
        }
        updateChart()
        updateBatteryInfo()
        // Each batteryChange emission refreshes the wave view and stat labels from BatteryUtil.
        viewModel.batteryChange.observe(this@BatteryDurabilityFragment) {
            updateBatteryInfo()
        }
        // One signal toggles the test. A running test is stopped. Otherwise a new test starts, the
        // old curve, its markers and their levels are cleared, and the empty layout is hidden
        // before live points arrive.
        viewModel.batteryTestStartPermissionFinished.observe(this@BatteryDurabilityFragment) {
            // The same signal both starts and stops a test, chosen by whether the service reports
            // it is running.
            if (BatteryDurabilityTestService.isRunning()) {
                BatteryDurabilityTestService.stopTest(context)
            } else {
                BatteryDurabilityTestService.startTest(context)
                viewModel.batteryTestStart.postValue(true)
                lineDataSetLevel.clear()
                lineDataSetLevelMax.clear()
                lineDataSetLevelMin.clear()
                maxDurability.currentBatteryLevel = 0
                minDurability.currentBatteryLevel = Int.MAX_VALUE
                binding?.layoutEmpty?.visibility = View.GONE
            }
        }
    }

    /**
     * Removes the receiver and the batteryChange observer before the view goes away. The other
     * observers stay bound to the fragment's lifecycle.
     */
    override fun onDestroyView() {
        unregisterBatteryReceiver()
        viewModel.batteryChange.removeObservers(this@BatteryDurabilityFragment)
        super.onDestroyView()
    }

    //--------------------- 电池监听--------------------

    /**
     * 电池续航测试广播
     */
    inner class BatteryTestReceiver : BroadcastReceiver() {
        /**
         * Runs on the main thread for each test broadcast. The binding is reached through safe
         * calls, so a broadcast that arrives without a view only changes the data sets and
         * markers.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                when (action) {
                    "com.kkj.battery.test_update" -> {
                        val result: BatteryDurability? = IntentUtil.getExtra(
                            this,
                            "KeyBatteryDurability",
                            BatteryDurability::class.java
                        )
                        result?.run {
                            // Each update appends one live point, at duration in seconds and level
                            // in percent.
                            lineDataSetLevel.addEntry(
                                Entry(
                                    result.duration / 1000f, result.currentBatteryLevel.toFloat()
                                )
                            )
                            // The first reading after a reset only sets the maximum. For readings
                            // 80, 79, 78, the first sets max to 80, the second sets min to 79, and
                            // the third lowers min to 78. A reading of 0 leaves max at 0, so the
                            // next reading takes this branch again.
                            if (maxDurability.currentBatteryLevel == 0) {
                                if (maxDurability.currentBatteryLevel < result.currentBatteryLevel) {
                                    maxDurability.currentBatteryLevel = result.currentBatteryLevel
                                    lineDataSetLevelMax.clear()
                                    lineDataSetLevelMax.addEntryOrdered(
                                        Entry(
                                            result.duration / 1000f,
                                            result.currentBatteryLevel.toFloat()
                                        )
                                    )
                                }
                            } else {
                                if (maxDurability.currentBatteryLevel < result.currentBatteryLevel) {
                                    maxDurability.currentBatteryLevel = result.currentBatteryLevel
                                    lineDataSetLevelMax.clear()
                                    lineDataSetLevelMax.addEntryOrdered(
                                        Entry(
                                            result.duration / 1000f,
                                            result.currentBatteryLevel.toFloat()
                                        )
                                    )
                                }

                                // min starts at Int.MAX_VALUE, so the second reading always
                                // becomes the first minimum.
                                if (minDurability.currentBatteryLevel > result.currentBatteryLevel) {
                                    minDurability.currentBatteryLevel = result.currentBatteryLevel
                                    lineDataSetLevelMin.clear()
                                    lineDataSetLevelMin.addEntryOrdered(
                                        Entry(
                                            result.duration / 1000f,
                                            result.currentBatteryLevel.toFloat()
                                        )
                                    )
                                }
                            }

                            // The x range grows to the newest point's time, so the curve always
                            // fills the chart width.
                            binding?.chart?.xAxis?.setAxisMaximum((result.duration / 1000f))
                            binding?.chart?.axisLeft?.setAxisMaximum(100f)
                            binding?.chart?.lineData?.notifyDataChanged()
                            binding?.chart?.notifyDataSetChanged()
                            binding?.chart?.invalidate()
                        }
                    }

                    "com.kkj.battery.test_finish", "com.kkj.battery.test_stop" -> {
                        // Finish and stop are handled the same way: the result is marked reported,
                        // batteryTestStop is posted, and the chart is reloaded from stored history
                        // in place of the live points.
                        BatteryDurabilityViewModel.setLastResultReported(context!!, true)
                        viewModel.batteryTestStop.postValue(true)
                        updateChart()
                    }
                }
            }
        }
    }

    /**
     * Listens for three actions: test_update with a BatteryDurability extra, test_finish and
     * test_stop.
     */
    private fun registerBatteryReceiver() {
        //注册 广播
        batteryReceiver = BatteryTestReceiver()
        val filter = IntentFilter()
        filter.addAction("com.kkj.battery.test_update")
        filter.addAction("com.kkj.battery.test_finish")
        filter.addAction("com.kkj.battery.test_stop")

        // From API 33, registerReceiver takes an export flag. RECEIVER_NOT_EXPORTED keeps other
        // apps from sending these actions to this receiver. Older versions have no flag parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(batteryReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context?.registerReceiver(batteryReceiver, filter)
        }
    }

    private fun unregisterBatteryReceiver() {
        // Must pair with the registration in initParam. If the context is null, nothing is
        // unregistered.
        context?.unregisterReceiver(batteryReceiver)
    }

    /**
     * Reads fresh values from the BatteryUtil instance each time, so it can be called for every
     * battery change.
     */
    private fun updateBatteryInfo() {
        Logger.d(logTag, "Battery update")
        context?.run {
            // Level and scale come from the same BatteryUtil instance, and calcPercent combines
            // them into the percentage shown.
            val percentage =
                BatteryUtil.calcPercent(
                    BatteryUtil.getInstance(this).level, BatteryUtil.getInstance(this).scale
                )
            Logger.d(logTag, "Battery update:: $percentage")
            binding?.waveLoadingView?.setProgressValue(percentage)
            binding?.waveLoadingView?.setCenterTitle(getString(R.string.o0, percentage))

            // Current is scaled using currentNow and the converted voltage, then negated before
            // formatting. Power is negated the same way.
            binding?.tvLevelDrop?.text = getString(
                R.string.current_unit_format, -BatteryUtil.scaleCurrent(
                    BatteryUtil.getInstance(this).currentNow,
                    BatteryUtil.convertVoltage(BatteryUtil.getInstance(requireContext()).voltage)
                )
            )
            binding?.tvPower?.text =
                getString(R.string.power_unit_format, -BatteryUtil.getInstance(this).power)
            binding?.tvCapacity?.text =
                getString(R.string.X, BatteryUtil.getInstance(this).designCapacity)
        }
    }
}
