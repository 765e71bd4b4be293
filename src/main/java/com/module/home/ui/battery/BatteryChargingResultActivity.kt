/*
 * Shows the summary of a finished battery charge: it reads stored samples from
 * BatteryChargingService, fills text views with figures derived from them, and plots level,
 * current, voltage, power and speed against elapsed seconds on five line charts. initData loads
 * chargingList and creates the five LineDataSets, initView styles those sets and binds each to its
 * chart, and loadData computes the figures and refills the sets, so the three must run in that
 * order. A click handled by onClick asks for FeatureType.SAVE permissions and, once every result
 * is granted, writes a JPEG capture of contentLayout through MediaStoreUtil. After each resume,
 * the shown figures and a capture go to the charging view model one second later.
 */
package com.module.home.ui.battery

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter
import com.module.commonutil.file.MediaStoreUtil
import com.module.home.R
import com.module.home.service.BatteryChargingService
import com.module.home.service.entity.BatteryCharging
import com.module.home.ui.battery.viewmodel.BatteryChargingViewModel
import com.module.home.ui.battery.viewmodel.BatteryViewModel
import com.module.theme.permission.FeatureType
import com.module.theme.permission.PermissionViewModel
import java.text.DecimalFormat
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.module.theme.base.BaseActivity
import app.util.BatteryUtil
import app.util.ActivityBatteryChargingResultBinding
import app.util.ScreenUtil
import app.util.ToastHelper
import app.util.ViewBitmapCapture

/**
 * Screen that renders one stored charge history. It takes no data from its Intent and reads
 * everything from BatteryChargingService in initData.
 */
class BatteryChargingResultActivity : BaseActivity<ActivityBatteryChargingResultBinding>(), View.OnClickListener {
    /**
     * Receives the delayed report posted from onResume.
     */
    private lateinit var chargingViewModel: BatteryChargingViewModel
    /**
     * The five sets are created empty in initData, styled in initView and refilled in loadData.
     * Using any of them before initData throws for an uninitialized lateinit.
     */
    private lateinit var lineDataSetLevel: LineDataSet
    private lateinit var lineDataSetCurrentNow: LineDataSet
    private lateinit var lineDataSetVoltage: LineDataSet
    private lateinit var lineDataSetPower: LineDataSet
    private lateinit var lineDataSetSpeed: LineDataSet
    /**
     * Starts empty and is replaced in initData. initView and loadData call first(), last() and
     * maxByOrNull(...)!! on it, so both need at least one sample.
     */
    var chargingList: ArrayList<BatteryCharging> = arrayListOf()

    override fun initBinding(): ActivityBatteryChargingResultBinding {
        return ActivityBatteryChargingResultBinding.inflate(layoutInflater)
    }

    /**
     * One opaque colour shared by the line, the circles and the fill of all five data sets.
     */
    private val accentColor = Color.parseColor("#FF3cd070")

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModelPermission = ViewModelProvider(this)[PermissionViewModel::class.java]
        chargingViewModel = ViewModelProvider(this)[BatteryChargingViewModel::class.java]
        // Only the first element of the returned history is shown. If the history is empty,
        // first() throws NoSuchElementException.
        val list = BatteryChargingService.getLevelHistory(this)
        chargingList = list.first()


        // Each set starts with no entries. The label passed here is what each chart's legend
        // shows.
        lineDataSetLevel = LineDataSet(null, getString(R.string.battery_level))
        lineDataSetCurrentNow = LineDataSet(null, getString(R.string.current_now))
        lineDataSetVoltage = LineDataSet(null, getString(R.string.voltage))
        lineDataSetPower = LineDataSet(null, getString(R.string.power))
        lineDataSetSpeed = LineDataSet(null, getString(R.string.h))
    }

    override fun initToolbar() {
        super.initToolbar()
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.g)
    }

    override fun initView() {
        super.initView()
        // Horizontal bezier draws a smoothed curve between samples. All five sets below get
        // identical styling, so a change to one usually belongs in all five.
        val mode = LineDataSet.Mode.HORIZONTAL_BEZIER

        lineDataSetLevel.setColor(accentColor)
        lineDataSetLevel.setCircleColor(accentColor)
        lineDataSetLevel.setLineWidth(1.5f)
        lineDataSetLevel.setMode(mode)
        lineDataSetLevel.setFillColor(accentColor)
        // Fill alpha is on a 0–255 scale, so 50 is roughly a fifth opaque under the line.
        lineDataSetLevel.setFillAlpha(50)
        lineDataSetLevel.setCircleRadius(1.0f)
        lineDataSetLevel.setDrawValues(false)
        // Values, circles and highlights are turned off, so only the filled curve is drawn. This
        // makes the circle colour and radius above have no visible effect.
        lineDataSetLevel.setDrawCircles(false)
        lineDataSetLevel.setHighlightEnabled(false)
        lineDataSetLevel.setDrawHighlightIndicators(false)
        lineDataSetLevel.setDrawFilled(true)


        lineDataSetCurrentNow.setColor(accentColor)
        lineDataSetCurrentNow.setCircleColor(accentColor)
        lineDataSetCurrentNow.setLineWidth(1.5f)
        lineDataSetCurrentNow.setMode(mode)
        lineDataSetCurrentNow.setFillColor(accentColor)
        lineDataSetCurrentNow.setFillAlpha(50)
        lineDataSetCurrentNow.setCircleRadius(1.0f)
        lineDataSetCurrentNow.setDrawValues(false)
        lineDataSetCurrentNow.setDrawCircles(false)
        lineDataSetCurrentNow.setHighlightEnabled(false)
        lineDataSetCurrentNow.setDrawHighlightIndicators(false)
        lineDataSetCurrentNow.setDrawFilled(true)


        lineDataSetVoltage.setColor(accentColor)
        lineDataSetVoltage.setCircleColor(accentColor)
        lineDataSetVoltage.setLineWidth(1.5f)
        lineDataSetVoltage.setMode(mode)
        lineDataSetVoltage.setFillColor(accentColor)
        lineDataSetVoltage.setFillAlpha(50)
        lineDataSetVoltage.setCircleRadius(1.0f)
        lineDataSetVoltage.setDrawValues(false)
        lineDataSetVoltage.setDrawCircles(false)
        lineDataSetVoltage.setHighlightEnabled(false)
        lineDataSetVoltage.setDrawHighlightIndicators(false)
        lineDataSetVoltage.setDrawFilled(true)

        lineDataSetPower.setColor(accentColor)
        lineDataSetPower.setCircleColor(accentColor)
        lineDataSetPower.setLineWidth(1.5f)
        lineDataSetPower.setMode(mode)
        lineDataSetPower.setFillColor(accentColor)
        lineDataSetPower.setFillAlpha(50)
        lineDataSetPower.setCircleRadius(1.0f)
        lineDataSetPower.setDrawValues(false)
        lineDataSetPower.setDrawCircles(false)
        lineDataSetPower.setHighlightEnabled(false)
        lineDataSetPower.setDrawHighlightIndicators(false)
        lineDataSetPower.setDrawFilled(true)


        lineDataSetSpeed.setColor(accentColor)
        lineDataSetSpeed.setCircleColor(accentColor)
        lineDataSetSpeed.setLineWidth(1.5f)
        lineDataSetSpeed.setMode(mode)
        lineDataSetSpeed.setFillColor(accentColor)
        lineDataSetSpeed.setFillAlpha(50)
        lineDataSetSpeed.setCircleRadius(1.0f)
        lineDataSetSpeed.setDrawValues(false)
        lineDataSetSpeed.setDrawCircles(false)
        lineDataSetSpeed.setHighlightEnabled(false)
        lineDataSetSpeed.setDrawHighlightIndicators(false)
        lineDataSetSpeed.setDrawFilled(true)


        // Level chart: x is elapsed seconds and y is the battery level of each sample.
        viewBinding.levelChart.let {
            it.data = LineData(
                lineDataSetLevel
            )
            // Formats point values with at most two decimals, for example 3.14159 becomes "3.14"
            // and 2.0 becomes "2". Values are not drawn, because setDrawValues(false) was set
            // above.
            it.data.setValueFormatter { value, _, _, _ ->
                DecimalFormat("#.##").format(value)
            }
            // 600 * 12 = 7200 entries. Past that count, the chart suppresses value labels.
            it.setMaxVisibleValueCount(600 * 12)
            it.setTouchEnabled(true)
            it.legend.setForm(Legend.LegendForm.LINE)
            it.legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            it.legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
            it.legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
            it.legend.setDrawInside(false)
            it.legend.setEnabled(true)
            it.description.setEnabled(false)

            it.xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            it.xAxis.setGranularity(1f)
            it.xAxis.setAxisMinimum(0f)
            // Provisional x maximum from the highest level in the list. loadData later replaces it
            // with the last sample's duration in seconds. The !! throws if chargingList is empty.
            val battLevel = chargingList.maxByOrNull { it.currentBatteryLevel }?.currentBatteryLevel
            it.xAxis.setAxisMaximum(battLevel!!.toFloat())
            it.xAxis.setGranularityEnabled(true)
            // Forced label count spreads exactly 10 evenly spaced labels from the minimum to the
            // maximum, including both ends.
            it.xAxis.setLabelCount(10, true)

            // Turns seconds into elapsed-time text, for example 90 becomes "01:30" and 3725
            // becomes "1:02:05". Changing the label count from inside the formatter only takes
            // effect the next time the axis values are computed.
            it.xAxis.setValueFormatter { value, _ ->
                val seconds = value.toLong()
                // Fewer labels once the charge lasted longer than an hour
                if (seconds > 3600L) {
                    it.xAxis.setLabelCount(5, true)
                } else {
                    it.xAxis.setLabelCount(10, true)
                }
                DateUtils.formatElapsedTime(seconds)
            }

            it.axisLeft.setEnabled(true)
            it.axisLeft.setAxisMinimum(0f)
            // Truncates toward zero before formatting, so 87.9 is shown as 87.
            it.axisLeft.setValueFormatter(object : DefaultAxisValueFormatter(0) {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    return it.context.getString(R.string.o0, value.toInt())
                }
            })
            // Only the left axis carries labels on every chart in this screen.
            it.axisRight.setEnabled(false)
        }

        // Current chart is configured like the level chart. Its x maximum is set only in loadData,
        // and its left axis passes the raw float to current_unit_format.
        viewBinding.currentNowChart.let {
            it.data = LineData(
                lineDataSetCurrentNow
            )
            it.data.setValueFormatter { value, _, _, _ ->
                DecimalFormat("#.##").format(value)
            }
            it.setTouchEnabled(true)
            it.setMaxVisibleValueCount(600 * 12)
            it.legend.setForm(Legend.LegendForm.LINE)
            it.legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            it.legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
            it.legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
            it.legend.setDrawInside(false)
            it.legend.setEnabled(true)
            it.description.setEnabled(false)

            it.xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            it.xAxis.setGranularity(1f)
            it.xAxis.setAxisMinimum(0f)
            it.xAxis.setLabelCount(10, true)
            // Same seconds formatter and label-count switch as on the level chart. The five charts
            // each keep their own copy.
            it.xAxis.setValueFormatter { value, _ ->
                val seconds = value.toLong()
                // Fewer labels once the charge lasted longer than an hour
                if (seconds > 3600L) {
                    it.xAxis.setLabelCount(5, true)
                } else {
                    it.xAxis.setLabelCount(10, true)
                }
                DateUtils.formatElapsedTime(seconds)
            }
            it.axisLeft.setEnabled(true)
            it.axisLeft.setAxisMinimum(0f)
            it.axisLeft.setValueFormatter { value, _ ->
                it.context.getString(R.string.current_unit_format, value)
            }
            it.axisRight.setEnabled(false)
        }

        // Voltage chart follows the same pattern, with labels from voltage_unit_format.
        viewBinding.voltageChart.let {
            it.data = LineData(
                lineDataSetVoltage
            )
            it.data.setValueFormatter { value, _, _, _ ->
                DecimalFormat("#.##").format(value)
            }
            it.setTouchEnabled(true)
            it.setMaxVisibleValueCount(600 * 12)

            it.legend.setForm(Legend.LegendForm.LINE)
            it.legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            it.legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
            it.legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
            it.legend.setDrawInside(false)
            it.legend.setEnabled(true)
            it.description.setEnabled(false)

            it.xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            it.xAxis.setGranularity(1f)
            it.xAxis.setAxisMinimum(0f)
            it.xAxis.setLabelCount(10, true)
            it.xAxis.setValueFormatter { value, _ ->
                val seconds = value.toLong()
                // Fewer labels once the charge lasted longer than an hour
                if (seconds > 3600L) {
                    it.xAxis.setLabelCount(5, true)
                } else {
                    it.xAxis.setLabelCount(10, true)
                }
                DateUtils.formatElapsedTime(seconds)
            }
            it.axisLeft.setEnabled(true)
            it.axisLeft.setAxisMinimum(0f)
            it.axisLeft.setValueFormatter { value, _ ->
                it.context.getString(R.string.voltage_unit_format, value)
            }
            it.axisRight.setEnabled(false)
        }

        // Power chart follows the same pattern, with labels from power_unit_format.
        viewBinding.powerChart.let {
            it.data = LineData(
                lineDataSetPower
            )
            it.data.setValueFormatter { value, _, _, _ ->
                DecimalFormat("#.##").format(value)
            }
            it.setMaxVisibleValueCount(600 * 12)
            it.setTouchEnabled(true)
            it.legend.setForm(Legend.LegendForm.LINE)
            it.legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            it.legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
            it.legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
            it.legend.setDrawInside(false)
            it.legend.setEnabled(true)
            it.description.setEnabled(false)

            it.xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            it.xAxis.setGranularity(1f)
            it.xAxis.setAxisMinimum(0f)
            it.xAxis.setLabelCount(10, true)
            it.xAxis.setValueFormatter { value, _ ->
                val seconds = value.toLong()
                // Fewer labels once the charge lasted longer than an hour
                if (seconds > 3600L) {
                    it.xAxis.setLabelCount(5, true)
                } else {
                    it.xAxis.setLabelCount(10, true)
                }
                DateUtils.formatElapsedTime(seconds)
            }
            it.axisLeft.setEnabled(true)
            it.axisLeft.setAxisMinimum(0f)
            it.axisLeft.setValueFormatter { value, _ ->
                it.context.getString(R.string.power_unit_format, value)
            }
            it.axisRight.setEnabled(false)
        }

        // Speed chart follows the same pattern, with labels from speed_unit_format. loadData plots
        // the absolute value of the speed.
        viewBinding.speedChart.let {
            it.data = LineData(
                lineDataSetSpeed
            )
            it.data.setValueFormatter { value, _, _, _ ->
                DecimalFormat("#.##").format(value)
            }
            it.setTouchEnabled(true)
            it.setMaxVisibleValueCount(600 * 12)
            it.legend.setForm(Legend.LegendForm.LINE)
            it.legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            it.legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
            it.legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
            it.legend.setDrawInside(false)
            it.legend.setEnabled(true)
            it.description.setEnabled(false)

            it.xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            it.xAxis.setGranularity(1f)
            it.xAxis.setAxisMinimum(0f)
            it.xAxis.setLabelCount(10, true)
            it.xAxis.setValueFormatter { value, _ ->
                val seconds = value.toLong()
                // Fewer labels once the charge lasted longer than an hour
                if (seconds > 3600L) {
                    it.xAxis.setLabelCount(5, true)
                } else {
                    it.xAxis.setLabelCount(10, true)
                }
                DateUtils.formatElapsedTime(seconds)
            }
            it.axisLeft.setEnabled(true)
            it.axisLeft.setAxisMinimum(0f)
            it.axisLeft.setValueFormatter { value, _ ->
                it.context.getString(R.string.speed_unit_format, value)
            }
            it.axisRight.setEnabled(false)
        }
        // onClick dispatches on the clicked view's id.
        viewBinding.saveButton.setOnClickListener(this)
    }

    /**
     * Fills every figure and the chart data from chargingList. It relies on initData and initView
     * having already run.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        viewBinding.screenInfoValue.text = ScreenUtil.getInfoText(this)
        viewBinding.designCapacityValue.text =
            getString(R.string.X, BatteryUtil.getInstance(this).designCapacity)
        viewBinding.healthValue.text = BatteryUtil.getHealthString(this)
        viewBinding.technologyValue.text = BatteryUtil.getInstance(this).technology
        // The duration comes from the last sample. chargingDuration is in milliseconds, as
        // loadData divides it by 1000 to get the chart's x seconds.
        viewBinding.durationValue.text =
            BatteryViewModel.formatDuration(this, chargingList.last().chargingDuration)
        // The range runs from the first sample's level to the last one's, so the list order
        // decides which end is which.
        viewBinding.rangeValue.text = BatteryViewModel.formatRange(
            this,
            chargingList.first().currentBatteryLevel,
            chargingList.last().currentBatteryLevel
        )
        // maxByOrNull returns null only for an empty list, in which case the !! throws.
        viewBinding.maxTemperatureValue.text = getString(
            R.string.temperature_format,
            chargingList.maxByOrNull { it.chargingTemp }!!.chargingTemp
        )
        // Keeps at most one decimal with DecimalFormat's half-even rounding, for example 12.345
        // becomes "12.3" and 7.0 becomes "7".
        viewBinding.maxPowerValue.text = DecimalFormat("#.#").format(
            chargingList.maxByOrNull { it.power }!!.power
        )

        viewBinding.plugValue.text = BatteryUtil.getStatusTextOf(
            this@BatteryChargingResultActivity,
            chargingList.last().plugged
        )

        // From API 24 (N) on, this is the mean of every sample's voltage, for example 4.0, 4.1 and
        // 4.2 give 4.1; asDouble throws on an empty list. Below that, it divides the last sample's
        // voltageSum by the sample count.
        val voltageAvg =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) chargingList.stream()
                .mapToDouble { it.voltage.toDouble() }.average().asDouble
            else chargingList.last().voltageSum / chargingList.size
        // Same two paths as the voltage average, using currentNow and currentNowSum.
        val currentAvg =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) chargingList.stream()
                .mapToDouble { it.currentNow.toDouble() }.average().asDouble
            else chargingList.last().currentNowSum / chargingList.size
        viewBinding.voltageAvgValue.text = getString(R.string.voltage_unit_format, voltageAvg.toFloat())
        viewBinding.currentAvgValue.text = getString(R.string.current_unit_format, currentAvg.toFloat())

        // Converts the percentage added during charging to a fraction, for example 40 becomes 0.4.
        val addBatteryLevel = chargingList.last().addBatteryLevel / 100f
        // Scales the added capacity up to a full charge before fixFullCharge adjusts it: 1600 /
        // 0.4 gives 4000. If the fraction is 0, the division gives Infinity, which toLong turns
        // into Long.MAX_VALUE, or NaN, which it turns into 0 when the added capacity is also 0.
        val minCapacity = BatteryUtil.fixFullCharge(
            this,
            (chargingList.last().addBatteryCapacity / addBatteryLevel).toLong()
        ).toFloat()
        // Scales the estimate back down by the same fraction. If fixFullCharge returns 4000, this
        // gives 4000 * 0.4 = 1600.
        val minChargeCapacity = (minCapacity * addBatteryLevel).toInt()
        viewBinding.chargedValue.text = getString(
            R.string.X,
            minChargeCapacity
        )
        viewBinding.estimatedCapacityValue.text = getString(
            R.string.X,
            minCapacity.toInt()
        )
        // Estimate as a share of design capacity, truncated: 4000 * 100 / 5000 gives 80.
        viewBinding.ofDesignValue.text = getString(
            R.string.o0,
            (minCapacity * 100 / BatteryUtil.getInstance(this).designCapacity).toInt()
        )

        // Each set is emptied and then seeded with a point at x = 0, since entryCount is 0 right
        // after clear(). Each curve therefore starts at the origin before the real samples.
        lineDataSetLevel.clear()
        lineDataSetLevel.addEntry(Entry(lineDataSetLevel.entryCount.toFloat(), 0f))
        lineDataSetCurrentNow.clear()
        lineDataSetCurrentNow.addEntry(Entry(lineDataSetCurrentNow.entryCount.toFloat(), 0f))
        lineDataSetVoltage.clear()
        lineDataSetVoltage.addEntry(Entry(lineDataSetVoltage.entryCount.toFloat(), 0f))
        lineDataSetPower.clear()
        lineDataSetPower.addEntry(Entry(lineDataSetPower.entryCount.toFloat(), 0f))
        lineDataSetSpeed.clear()
        lineDataSetSpeed.addEntry(Entry(lineDataSetSpeed.entryCount.toFloat(), 0f))
        // Appends one point per sample in list order, so the x values rise only if the stored
        // durations do.
        for (item in chargingList) {
            // Milliseconds to seconds on the x axis, for example 5400000 becomes 5400, which the
            // axis shows as "1:30:00".
            val entryTime = item.chargingDuration / 1000f
            lineDataSetLevel.addEntry(Entry(entryTime, item.currentBatteryLevel.toFloat()))
            lineDataSetCurrentNow.addEntry(Entry(entryTime, item.currentNow))
            lineDataSetVoltage.addEntry(Entry(entryTime, item.voltage))
            lineDataSetPower.addEntry(Entry(entryTime, item.power))
            // Plots speed as a magnitude, so -12.5 and 12.5 draw the same point.
            lineDataSetSpeed.addEntry(Entry(entryTime, abs(item.chargingSpeed)))
        }

        // The x range becomes 0 up to the last sample's seconds. This overwrites the level maximum
        // set in initView.
        viewBinding.levelChart.xAxis?.setAxisMaximum(chargingList.last().chargingDuration / 1000f)
        // Refreshing the LineData recomputes its min and max. The chart then recomputes its axes,
        // and invalidate redraws it. Each of the five charts needs all three steps after its
        // entries change.
        viewBinding.levelChart.lineData?.notifyDataChanged()
        viewBinding.levelChart.notifyDataSetChanged()
        viewBinding.levelChart.invalidate()

        viewBinding.currentNowChart.xAxis?.setAxisMaximum(chargingList.last().chargingDuration / 1000f)
        viewBinding.currentNowChart.lineData?.notifyDataChanged()
        viewBinding.currentNowChart.notifyDataSetChanged()
        viewBinding.currentNowChart.invalidate()

        viewBinding.voltageChart.xAxis?.setAxisMaximum(chargingList.last().chargingDuration / 1000f)
        viewBinding.voltageChart.lineData?.notifyDataChanged()
        viewBinding.voltageChart.notifyDataSetChanged()
        viewBinding.voltageChart.invalidate()

        viewBinding.powerChart.xAxis?.setAxisMaximum(chargingList.last().chargingDuration / 1000f)
        viewBinding.powerChart.lineData?.notifyDataChanged()
        viewBinding.powerChart.notifyDataSetChanged()
        viewBinding.powerChart.invalidate()

        viewBinding.speedChart.xAxis?.setAxisMaximum(chargingList.last().chargingDuration / 1000f)
        viewBinding.speedChart.lineData.notifyDataChanged()
        viewBinding.speedChart.notifyDataSetChanged()
        viewBinding.speedChart.invalidate()
    }


    /**
     * Asks for FeatureType.SAVE permissions, then registers an observer on the permission result
     * event tied to this activity's lifecycle.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.Y -> {
                viewModelPermission?.requestPermissions(
                    this,
                    viewBinding.root,
                    FeatureType.SAVE
                )

                viewModelPermission?.permissionsResultEvent?.observe(this) { permissionResultList ->
                    if (permissionResultList.all { it.result }) {
                        save()
                    } else {
                        ToastHelper.showError(this, R.string.permission_denied)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Drops every observer this activity added to the permission event before the base class
        // is destroyed.
        viewModelPermission?.permissionsResultEvent?.removeObservers(this)
        super.onDestroy()
    }

    /**
     * Runs in lifecycleScope, so the coroutine is cancelled when the activity is destroyed.
     */
    private fun save() {
        lifecycleScope.launch {
            ToastHelper.show(this@BatteryChargingResultActivity, R.string.saving)
            val view = viewBinding.contentLayout
            // The view is captured on the main thread, and only the file write moves to the IO
            // dispatcher.
            val bitmap = ViewBitmapCapture.capture(view)
            // The millisecond timestamp gives a distinct name for each save, for example
            // battery_charge_test_result_1700000000000.jpg.
            val fileName =
                "battery_charge_test_result_" + System.currentTimeMillis() + ".jpg"

            val result = withContext(Dispatchers.IO) {
                bitmap?.let {
                    MediaStoreUtil.saveBitmapWithQuality(
                        this@BatteryChargingResultActivity, MediaStoreUtil.MediaType.Images, "",
                        fileName, it, Bitmap.CompressFormat.JPEG
                    )
                } ?: 0L
            }

            // Any result above zero counts as success. A result of zero or less shows the failure
            // toast.
            if (result > 0) {
                ToastHelper.show(this@BatteryChargingResultActivity, R.string.save_succeeded)
            } else {
                ToastHelper.show(this@BatteryChargingResultActivity, R.string.save_failed)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // As the durability result does: a pending result is uploaded 1000 ms later, with the
        // figures shown and a capture of the sheet.
        Handler(Looper.getMainLooper()).postDelayed({
            chargingViewModel.reportLastResult(
                this,
                viewBinding.durationValue.text.toString(),
                viewBinding.rangeValue.text.toString(),
                viewBinding.estimatedCapacityValue.text.toString(),
                ViewBitmapCapture.capture(viewBinding.contentLayout)
            )
        }, 1000)
    }


    companion object {
        /**
         * Builds a bare Intent with no extras, because the screen loads its own data from
         * BatteryChargingService.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, BatteryChargingResultActivity::class.java)
        }
    }
}
