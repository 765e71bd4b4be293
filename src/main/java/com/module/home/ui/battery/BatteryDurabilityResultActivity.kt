/*
 * Shows the stored result of a battery durability test: a summary of the device and run, plus five
 * line charts of battery level, current, voltage, power and absolute lose speed against elapsed
 * seconds. initData loads the first list of records from BatteryDurabilityTestService and creates
 * the five empty data sets. initView styles those data sets and binds each one to its chart; the
 * two steps must run in that order because the data sets are lateinit. loadData then reads the
 * record list to fill the summary text and chart entries. The save button saves a JPEG capture of
 * the content once the save permissions are granted, and every resume sends a report one second
 * later through the view model.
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
import android.util.Log
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.module.commonutil.file.MediaStoreUtil
import com.module.home.R
import com.module.home.service.BatteryDurabilityTestService
import com.module.home.service.entity.BatteryDurability
import com.module.home.ui.battery.viewmodel.BatteryDurabilityViewModel
import com.module.home.ui.battery.viewmodel.BatteryViewModel
import com.module.theme.permission.FeatureType
import com.module.theme.permission.PermissionViewModel

import java.text.DecimalFormat
import java.util.ArrayList

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.util.ActivityBatteryDurabilityResultBinding
import app.util.ActivityJumper
import com.module.theme.base.BaseActivity
import app.util.BatteryUtil
import app.util.ScreenUtil
import app.util.ToastHelper
import app.util.ViewBitmapCapture

/**
 * The activity is its own click listener, so the save button's clicks arrive in onClick, which
 * dispatches on the view id.
 */
class BatteryDurabilityResultActivity :
    BaseActivity<ActivityBatteryDurabilityResultBinding>(), View.OnClickListener {


    /**
     * Records of one test run in stored order. Code below treats first() as the start of the run
     * and last() as its end, so every summary field and chart needs this list to be non-empty.
     */
    private var durabilities: ArrayList<BatteryDurability> = ArrayList()
    private lateinit var levelDataSet: LineDataSet
    private lateinit var currentNowDataSet: LineDataSet
    private lateinit var voltageDataSet: LineDataSet
    private lateinit var powerDataSet: LineDataSet
    private lateinit var speedDataSet: LineDataSet
    /**
     * The eight hex digits are read as ARGB, so the colour is fully opaque; all five data sets use
     * it for line, circle and fill.
     */
    private val lineColor = Color.parseColor("#FF3cd070")
    /**
     * Only showReport uses this view model, to send the result summary.
     */
    private lateinit var viewModel: BatteryDurabilityViewModel

    override fun initBinding(): ActivityBatteryDurabilityResultBinding {
        return ActivityBatteryDurabilityResultBinding.inflate(layoutInflater)
    }

    /**
     * Runs before initView and loadData. Both of those use the lateinit data sets created here and
     * the record list loaded here.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModelPermission = ViewModelProvider(this@BatteryDurabilityResultActivity)[PermissionViewModel::class.java]
        viewModel = ViewModelProvider(this)[BatteryDurabilityViewModel::class.java]
        // Takes the first list of records that loadDurabilityHistory returns. If there is none,
        // first() throws and the screen cannot open.
        durabilities = BatteryDurabilityTestService.loadDurabilityHistory(this).first()

        // Each data set starts with no entries. Its label, read from a string resource, is the
        // text shown in its chart's legend.
        levelDataSet = LineDataSet(null, getString(R.string.battery_level))
        currentNowDataSet = LineDataSet(null, getString(R.string.current_now))
        voltageDataSet = LineDataSet(null, getString(R.string.voltage))
        powerDataSet = LineDataSet(null, getString(R.string.power))
        speedDataSet = LineDataSet(null, getString(R.string.lose_speed))
    }

    override fun initToolbar() {
        super.initToolbar()
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.battery_durability_result)
    }

    override fun initView() {
        super.initView()
        // The five data sets get the same style: a 1.5 px horizontal-bezier line filled underneath
        // at alpha 50 of 255. Circles, value labels and highlighting are turned off, so entries
        // draw only as a curve.
        levelDataSet.apply {
            setColor(lineColor)
            setCircleColor(lineColor)
            setLineWidth(1.5f)
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            setFillColor(lineColor)
            setFillAlpha(50)
            setCircleRadius(1f)
            setDrawValues(false)
            setDrawCircles(false)
            setHighlightEnabled(false)
            setDrawHighlightIndicators(false)
            setDrawFilled(true)
        }
        currentNowDataSet.apply {
            setColor(lineColor)
            setCircleColor(lineColor)
            setLineWidth(1.5f)
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            setFillColor(lineColor)
            setFillAlpha(50)
            setCircleRadius(1f)
            setDrawValues(false)
            setDrawCircles(false)
            setHighlightEnabled(false)
            setDrawHighlightIndicators(false)
            setDrawFilled(true)
        }
        voltageDataSet.apply {
            setColor(lineColor)
            setCircleColor(lineColor)
            setLineWidth(1.5f)
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            setFillColor(lineColor)
            setFillAlpha(50)
            setCircleRadius(1f)
            setDrawValues(false)
            setDrawCircles(false)
            setHighlightEnabled(false)
            setDrawHighlightIndicators(false)
            setDrawFilled(true)
        }
        powerDataSet.apply {
            setColor(lineColor)
            setCircleColor(lineColor)
            setLineWidth(1.5f)
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            setFillColor(lineColor)
            setFillAlpha(50)
            setCircleRadius(1f)
            setDrawValues(false)
            setDrawCircles(false)
            setHighlightEnabled(false)
            setDrawHighlightIndicators(false)
            setDrawFilled(true)
        }
        speedDataSet.apply {
            setColor(lineColor)
            setCircleColor(lineColor)
            setLineWidth(1.5f)
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            setFillColor(lineColor)
            setFillAlpha(50)
            setCircleRadius(1f)
            setDrawValues(false)
            setDrawCircles(false)
            setHighlightEnabled(false)
            setDrawHighlightIndicators(false)
            setDrawFilled(true)
        }

        // The data must be assigned before setValueFormatter, because LineData passes the
        // formatter to the data sets it already holds.
        getViewBinding().levelChart.apply {
            data = LineData(levelDataSet)
            data.setValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
                formatLevelValue(value, entry, dataSetIndex, viewPortHandler)
            }
            // 60 * 60 * 2 = 7200 is the highest number of visible entries for which the chart will
            // draw value labels; the data sets above already turn value labels off.
            setMaxVisibleValueCount(60 * 60 * 2)
            setTouchEnabled(true)
            legend.apply {
                form = Legend.LegendForm.LINE
                verticalAlignment = Legend.LegendVerticalAlignment.TOP
                horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                orientation = Legend.LegendOrientation.HORIZONTAL
                setDrawInside(false)
                isEnabled = true
            }
            description.isEnabled = false
            xAxis.apply {
                // The x axis is written out by its full name because XAxis is not imported.
                this.position = com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM
                setGranularity(1f)
                setAxisMinimum(0f)
                // This is the starting forced label count; formatTimeAxisForLevel switches it
                // between 10 and 5 as labels are formatted.
                setLabelCount(10, true)
                // The formatter gets x values in seconds, since loadData divides each duration by
                // 1000.
                setValueFormatter { value, axis ->
                    formatTimeAxisForLevel(
                        getViewBinding().levelChart,
                        value,
                        axis
                    )
                }
            }
            axisLeft.apply {
                isEnabled = true
                setAxisMinimum(0f)
                // The decimals argument is 0, but the override ignores it and truncates with
                // toInt, so 99.7 is shown as 99 in the percent format.
                valueFormatter = object : DefaultAxisValueFormatter(0) {
                    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                        return context.getString(
                            R.string.level_percent_format,
                            value.toInt()
                        )
                    }
                }
            }
            // Only the left axis carries labels, so every chart has a single y scale.
            axisRight.isEnabled = false
        }

        // The layout matches the level chart. Only the value, x-axis and y-axis formatters differ,
        // and they route to the current-chart helpers.
        getViewBinding().currentNowChart.apply {
            data = LineData(currentNowDataSet)

            data.setValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
                formatCurrentValue(value, entry, dataSetIndex, viewPortHandler)
            }
            setTouchEnabled(true)
            setMaxVisibleValueCount(60 * 60 * 2)
            legend.apply {
                form = Legend.LegendForm.LINE
                verticalAlignment = Legend.LegendVerticalAlignment.TOP
                horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                orientation = Legend.LegendOrientation.HORIZONTAL
                setDrawInside(false)
                isEnabled = true
            }
            description.isEnabled = false

            xAxis.apply {
                this.position = com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM
                setGranularity(1f)
                setAxisMinimum(0f)
                setLabelCount(10, true)
                setValueFormatter { value, axis ->
                    formatTimeAxisForCurrent(
                        getViewBinding().currentNowChart,
                        value,
                        axis
                    )
                }
            }

            axisLeft.apply {
                isEnabled = true
                setAxisMinimum(0f)
                setValueFormatter { value, axis ->
                    formatCurrentLabel(
                        getViewBinding().currentNowChart,
                        value,
                        axis
                    )
                }
            }
            axisRight.isEnabled = false
        }

        // The voltage chart repeats the same layout with the voltage formatters. Its y axis also
        // starts at 0.
        getViewBinding().voltageChart.apply {
            data = LineData(voltageDataSet)
            data.setValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
                formatVoltageValue(value, entry, dataSetIndex, viewPortHandler)
            }
            setTouchEnabled(true)
            setMaxVisibleValueCount(60 * 60 * 2)

            legend.apply {
                form = Legend.LegendForm.LINE
                verticalAlignment = Legend.LegendVerticalAlignment.TOP
                horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                orientation = Legend.LegendOrientation.HORIZONTAL
                setDrawInside(false)
                isEnabled = true
            }
            description.isEnabled = false

            xAxis.apply {
                this.position = com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM
                setGranularity(1f)
                setAxisMinimum(0f)
                setLabelCount(10, true)
                setValueFormatter { value, axis ->
                    formatTimeAxisForVoltage(
                        getViewBinding().voltageChart,
                        value,
                        axis
                    )
                }
            }

            axisLeft.apply {
                isEnabled = true
                setAxisMinimum(0F)
                setValueFormatter { value, axis ->
                    formatVoltageLabel(
                        getViewBinding().voltageChart,
                        value,
                        axis
                    )
                }
            }
            axisRight.isEnabled = false
        }

        // The power chart repeats the same layout with the power formatters.
        getViewBinding().powerChart.apply {
            data = LineData(powerDataSet)
            data.setValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
                formatPowerValue(value, entry, dataSetIndex, viewPortHandler)
            }
            setMaxVisibleValueCount(60 * 60 * 2)
            setTouchEnabled(true)
            legend.apply {
                form = Legend.LegendForm.LINE
                verticalAlignment = Legend.LegendVerticalAlignment.TOP
                horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                orientation = Legend.LegendOrientation.HORIZONTAL
                setDrawInside(false)
                isEnabled = true
            }
            description.isEnabled = false

            xAxis.apply {
                this.position = com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM
                setGranularity(1f)
                setAxisMinimum(0F)
                setLabelCount(10, true)
                setValueFormatter { value, axis ->
                    formatTimeAxisForPower(
                        getViewBinding().powerChart,
                        value,
                        axis
                    )
                }
            }

            axisLeft.apply {
                isEnabled = true
                setAxisMinimum(0F)
                setValueFormatter { value, axis ->
                    formatPowerLabel(
                        getViewBinding().powerChart,
                        value,
                        axis
                    )
                }
            }
            axisRight.isEnabled = false
        }

        // The speed chart repeats the same layout. Its entries are absolute values, set in
        // loadData, so they sit above the 0 minimum of the y axis.
        getViewBinding().speedChart.apply {
            data = LineData(speedDataSet)
            data.setValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
                formatSpeedValue(value, entry, dataSetIndex, viewPortHandler)
            }
            setTouchEnabled(true)
            setMaxVisibleValueCount(60 * 60 * 2)
            legend.apply {
                form = Legend.LegendForm.LINE
                verticalAlignment = Legend.LegendVerticalAlignment.TOP
                horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                orientation = Legend.LegendOrientation.HORIZONTAL
                setDrawInside(false)
                isEnabled = true
            }
            description.isEnabled = false
            xAxis.apply {
                this.position = com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM
                setGranularity(1f)
                setAxisMinimum(0F)
                setLabelCount(10, true)
                setValueFormatter { value, axis ->
                    formatTimeAxisForSpeed(
                        getViewBinding().speedChart,
                        value,
                        axis
                    )
                }
            }

            axisLeft.apply {
                isEnabled = true
                setAxisMinimum(0F)
                setValueFormatter { value, axis ->
                    formatSpeedLabel(
                        getViewBinding().speedChart,
                        value,
                        axis
                    )
                }
            }
            axisRight.isEnabled = false
        }

        // The listener is the activity itself, and onClick only reacts to R.id.save_button.
        getViewBinding().saveButton.setOnClickListener(this)
    }

    /**
     * Fills the summary text, then rebuilds all five charts from durabilities. It depends on
     * initData having loaded a non-empty list and on initView having bound each data set to its
     * chart.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)

        getViewBinding().screenInfoValue.text = ScreenUtil.getInfoText(this@BatteryDurabilityResultActivity)
        getViewBinding().designCapacityValue.text =
            getString(R.string.design_capacity_format, BatteryUtil.getInstance(this).designCapacity)
        getViewBinding().healthValue.text = BatteryUtil.getHealthString(this@BatteryDurabilityResultActivity)
        getViewBinding().technologyValue.text = BatteryUtil.getInstance(this).technology
        // The last record's duration is treated as the length of the whole run. The same value
        // sets the x-axis maximum below.
        getViewBinding().durationValue.text =
            BatteryViewModel.formatDuration(this, durabilities.last().duration)
        // The range runs from the first record's level to the last one's; for example, levels 100
        // and 20 give the range between those two values.
        getViewBinding().rangeValue.text = BatteryViewModel.formatRange(
            this@BatteryDurabilityResultActivity,
            durabilities.first().currentBatteryLevel,
            durabilities.last().currentBatteryLevel
        )
        // Shows the highest temperature across all records; for example, temps 31, 35 and 33 show
        // 35. The cast would fail on an empty list, but initData has already needed a non-empty
        // one.
        getViewBinding().temperatureValue.text = getString(
            R.string.temperature_format,
            (durabilities.maxByOrNull { it.temp } as BatteryDurability).temp
        )


        // Clearing first means a repeat of loadData does not duplicate entries. The (0, 0) seed
        // makes every curve start at the origin before the first record.
        levelDataSet.clear()
        levelDataSet.addEntry(Entry(0f, 0f))
        currentNowDataSet.clear()
        currentNowDataSet.addEntry(Entry(0f, 0f))
        voltageDataSet.clear()
        voltageDataSet.addEntry(Entry(0f, 0f))
        powerDataSet.clear()
        powerDataSet.addEntry(Entry(0f, 0f))
        speedDataSet.clear()
        speedDataSet.addEntry(Entry(0f, 0f))

        // Each record adds one entry to each chart at x = duration / 1000; for example, 90500
        // becomes 90.5 s. This unit matches the seconds the time-axis formatters expect.
        for (event in durabilities) {
            levelDataSet.addEntry(
                Entry(
                    event.duration / 1000f,
                    event.currentBatteryLevel.toFloat()
                )
            )
            currentNowDataSet.addEntry(
                Entry(
                    event.duration / 1000f,
                    event.currentNow
                )
            )
            voltageDataSet.addEntry(
                Entry(
                    event.duration / 1000f,
                    event.voltage
                )
            )
            powerDataSet.addEntry(
                Entry(
                    event.duration / 1000f,
                    event.power
                )
            )
            // Lose speed is plotted as an absolute value, so a negative value of -3.2 is drawn at
            // 3.2.
            speedDataSet.addEntry(
                Entry(
                    event.duration / 1000f,
                    abs(event.loseSpeed)
                )
            )
        }
        // The x axis is capped at the last record's time, so the axis ends at the final sample
        // instead of an automatic bound.
        getViewBinding().levelChart.xAxis?.setAxisMaximum(durabilities.last().duration / 1000f)
        // This order matters: lineData.notifyDataChanged recomputes the data's min and max,
        // chart.notifyDataSetChanged recomputes the axes from them, and invalidate redraws.
        // Skipping one step leaves the chart drawn from old bounds.
        getViewBinding().levelChart.lineData?.notifyDataChanged()
        getViewBinding().levelChart.notifyDataSetChanged()
        getViewBinding().levelChart.invalidate()

        getViewBinding().currentNowChart.xAxis?.setAxisMaximum(durabilities.last().duration / 1000f)
        getViewBinding().currentNowChart.lineData?.notifyDataChanged()
        getViewBinding().currentNowChart.notifyDataSetChanged()
        getViewBinding().currentNowChart.invalidate()

        getViewBinding().voltageChart.xAxis?.setAxisMaximum(durabilities.last().duration / 1000f)
        getViewBinding().voltageChart.lineData?.notifyDataChanged()
        getViewBinding().voltageChart.notifyDataSetChanged()
        getViewBinding().voltageChart.invalidate()

        getViewBinding().powerChart.xAxis?.setAxisMaximum(durabilities.last().duration / 1000f)
        getViewBinding().powerChart.lineData?.notifyDataChanged()
        getViewBinding().powerChart.notifyDataSetChanged()
        getViewBinding().powerChart.invalidate()

        getViewBinding().speedChart.xAxis?.setAxisMaximum(durabilities.last().duration / 1000f)
        getViewBinding().speedChart.lineData?.notifyDataChanged()
        getViewBinding().speedChart.notifyDataSetChanged()
        getViewBinding().speedChart.invalidate()
    }


    /**
     * Formats x labels for the level chart only. value.toLong() truncates, so 59.9 s shows as
     * "00:59", 0 shows as "00:00" and 7200 shows as "2:00:00".
     */
    private fun formatTimeAxisForLevel(
        levelChart: LineChart,
        value: Float,
        axis: AxisBase?
    ): String {
        val seconds = value.toLong()
        // Formatting a label also changes the label count of the chart passed in. Once a label
        // past 3600 s (one hour) is formatted, later layouts use 5 forced labels; otherwise they
        // use 10. For example, 3725 s formats as "1:02:05" and 65 s as "01:05".
        if (seconds > 3600) levelChart.xAxis.setLabelCount(5, true)
        else levelChart.xAxis.setLabelCount(10, true)
        return DateUtils.formatElapsedTime(seconds)
    }

    /**
     * Passes the raw float axis value to the current_unit_format resource, using the chart's own
     * context.
     */
    private fun formatCurrentLabel(
        currentNowChart: LineChart,
        value: Float,
        axis: AxisBase?
    ): String {
        return currentNowChart.context.getString(R.string.current_unit_format, value)
    }

    /**
     * Formats a point value with at most two decimals, dropping trailing zeros: 3.14159 gives
     * "3.14" and 80.0 gives "80". A new DecimalFormat is built on every call.
     */
    private fun formatLevelValue(
        value: Float,
        entry: Entry?,
        dataSetIndex: Int,
        viewPortHandler: ViewPortHandler?
    ): String {
        return DecimalFormat("#.##").format(value)
    }

    /**
     * Uses the same two-decimal pattern as formatLevelValue, here for current entries.
     */
    private fun formatCurrentValue(
        value: Float,
        entry: Entry?,
        dataSetIndex: Int,
        viewPortHandler: ViewPortHandler?
    ): String {
        return DecimalFormat("#.##").format(value)
    }


    /**
     * Applies the same one-hour label-count switch as the level chart, but only to the current
     * chart's x axis. Each chart switches its own count independently of the others.
     */
    private fun formatTimeAxisForCurrent(
        currentNowChart: LineChart,
        value: Float,
        axis: AxisBase?
    ): String {
        val seconds = value.toLong()
        if (seconds > 3600) currentNowChart.xAxis.setLabelCount(5, true)
        else currentNowChart.xAxis.setLabelCount(10, true)
        return DateUtils.formatElapsedTime(seconds)
    }


    /**
     * Passes the raw float axis value to the voltage_unit_format resource.
     */
    private fun formatVoltageLabel(
        voltageChart: LineChart,
        value: Float,
        axis: AxisBase?
    ): String {
        return voltageChart.context.getString(R.string.voltage_unit_format, value)
    }

    /**
     * Uses the same two-decimal pattern, here for voltage entries.
     */
    private fun formatVoltageValue(
        value: Float,
        entry: Entry?,
        dataSetIndex: Int,
        viewPortHandler: ViewPortHandler?
    ): String {
        return DecimalFormat("#.##").format(value)
    }


    /**
     * Applies the same one-hour label-count switch to the voltage chart's x axis.
     */
    private fun formatTimeAxisForVoltage(
        voltageChart: LineChart,
        value: Float,
        axis: AxisBase?
    ): String {
        val seconds = value.toLong()
        if (seconds > 3600) voltageChart.xAxis.setLabelCount(5, true)
        else voltageChart.xAxis.setLabelCount(10, true)
        return DateUtils.formatElapsedTime(seconds)
    }


    /**
     * Uses the same two-decimal pattern, here for power entries.
     */
    private fun formatPowerValue(
        value: Float,
        entry: Entry?,
        dataSetIndex: Int,
        viewPortHandler: ViewPortHandler?
    ): String {
        return DecimalFormat("#.##").format(value)
    }


    /**
     * Applies the same one-hour label-count switch to the power chart's x axis.
     */
    private fun formatTimeAxisForPower(
        powerChart: LineChart,
        value: Float,
        axis: AxisBase?
    ): String {
        val seconds = value.toLong()
        if (seconds > 3600) powerChart.xAxis.setLabelCount(5, true)
        else powerChart.xAxis.setLabelCount(10, true)
        return DateUtils.formatElapsedTime(seconds)
    }


    /**
     * Passes the raw float axis value to the power_unit_format resource.
     */
    private fun formatPowerLabel(
        powerChart: LineChart,
        value: Float,
        axis: AxisBase?
    ): String {
        return powerChart.context.getString(R.string.power_unit_format, value)
    }


    /**
     * Uses the same two-decimal pattern, here for speed entries.
     */
    private fun formatSpeedValue(
        value: Float,
        entry: Entry?,
        dataSetIndex: Int,
        viewPortHandler: ViewPortHandler?
    ): String {
        return DecimalFormat("#.##").format(value)
    }


    /**
     * Applies the same one-hour label-count switch to the speed chart's x axis.
     */
    private fun formatTimeAxisForSpeed(
        speedChart: LineChart,
        value: Float,
        axis: AxisBase?
    ): String {
        val seconds = value.toLong()
        if (seconds > 3600) speedChart.xAxis.setLabelCount(5, true)
        else speedChart.xAxis.setLabelCount(10, true)
        return DateUtils.formatElapsedTime(seconds)
    }


    /**
     * Passes the raw float axis value to the speed_unit_format resource.
     */
    private fun formatSpeedLabel(
        speedChart: LineChart,
        value: Float,
        axis: AxisBase?
    ): String {
        return speedChart.context.getString(R.string.speed_unit_format, value)
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.save_button -> {
                // Asks for the permissions tied to FeatureType.SAVE; the root view is passed along
                // with the request.
                viewModelPermission?.requestPermissions(
                    this@BatteryDurabilityResultActivity,
                    getViewBinding().root, FeatureType.SAVE
                )
                // The observer calls save when the results are null or empty, or when every result
                // is granted. If any result is denied, it shows a warning and returns without
                // saving.
                viewModelPermission?.permissionsResultEvent?.observe(this@BatteryDurabilityResultActivity) { permissionResults ->
                    if (!permissionResults.isNullOrEmpty() && permissionResults.any { !it.result }) {
                        ToastHelper.showWarning(
                            this,
                            R.string.permission_denied
                        )
                        return@observe
                    }
                    save()
                }
            }
        }
    }

    /**
     * Observers on the permission event are removed before the base class tears down the activity.
     */
    override fun onDestroy() {
        viewModelPermission?.permissionsResultEvent?.removeObservers(this@BatteryDurabilityResultActivity)
        super.onDestroy()
    }

    /**
     * Runs in lifecycleScope, so the work is cancelled with the activity. It starts on the main
     * dispatcher and switches to IO only for the write.
     */
    private fun save() {
        lifecycleScope.launch {
            ToastHelper.showToast(
                this@BatteryDurabilityResultActivity,
                R.string.saving
            )
            // The content view is captured on the main dispatcher, before the switch to IO.
            val bitmap =
                ViewBitmapCapture.capture(getViewBinding().batteryDurabilityResultContent)
            // The current time in milliseconds is added to the name, so each save gets its own
            // file name.
            val fileName = "battery_discharge_test_result_${System.currentTimeMillis()}.jpg"
            // If the capture is null, the block yields 0L, which leads to the failure toast.
            // Otherwise the result is whatever the save call returns.
            val result = withContext(Dispatchers.IO) {
                bitmap?.let {
                    MediaStoreUtil.saveBitmapWithQuality(
                        this@BatteryDurabilityResultActivity,
                        MediaStoreUtil.MediaType.Images,
                        "",
                        fileName,
                        it,
                        Bitmap.CompressFormat.JPEG
                    )
                } ?: 0L
            }
            // Only a positive result counts as success; zero or a negative value shows
            // save_failed.
            if (result > 0) {
                ToastHelper.showToast(
                    this@BatteryDurabilityResultActivity,
                    R.string.save_succeeded
                )
            } else {
                ToastHelper.showToast(
                    this@BatteryDurabilityResultActivity,
                    R.string.save_failed
                )
            }
        }
    }

    /**
     * Every resume posts a new report, so coming back to this screen sends the result again.
     */
    override fun onResume() {
        super.onResume()
        // Reads the fold state from the first record, the same value showReport sends.
        Log.e("HttpLogger", "foldstate=====${durabilities.first().foldingScreenState.toInt()}")
        // The try only wraps the posting of the task. showReport itself runs later on the main
        // looper, outside this block.
        try {
            // The 1000 ms delay means the report's capture happens one second after resume.
            Handler(Looper.getMainLooper()).postDelayed({
                showReport(this@BatteryDurabilityResultActivity)
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This sends the same summary fields that loadData shows, formatted with the same string
     * resources. The model field is brand and model joined by a space. The memory version is the
     * tag and tagSuffix joined by "+". bitmap is a fresh capture of the result content at the time
     * of sending.
     */
    private fun showReport(activity: BatteryDurabilityResultActivity) {
        // The summary values come from the same sources as loadData, so the report and the screen
        // agree. The fold state comes from the first record, like the log line in onResume.
        viewModel.reportLastResult(
            activity,
            foldingScreenState = durabilities.first().foldingScreenState.toInt(),
            brand = Build.BRAND,
            model = Build.BRAND + " " + Build.MODEL,
            memoryVersion = ActivityJumper.getMemorySize(activity) + "+" + ActivityJumper().storageSize,
            capacity = getString(
                R.string.design_capacity_format,
                BatteryUtil.getInstance(activity).designCapacity
            ),
            healthyStatus = BatteryUtil.getHealthString(activity),
            technology = BatteryUtil.getInstance(activity).technology,
            temperature = getString(
                R.string.temperature_format,
                (durabilities.maxByOrNull { it.temp } as BatteryDurability).temp
            ),
            testDuration = BatteryViewModel.formatDuration(
                activity,
                durabilities.last().duration
            ),
            batteryLevelRange = BatteryViewModel.formatRange(
                activity,
                durabilities.first().currentBatteryLevel,
                durabilities.last().currentBatteryLevel
            ),
            bitmap = ViewBitmapCapture.capture(activity.getViewBinding().batteryDurabilityResultContent),
        )
    }

    /**
     * The intent carries no extras; the screen reads its records from the stored history in
     * initData.
     */
    companion object {
        /**
         * 创建一个 Intent，用于启动 BatteryDurabilityResultActivity。
         *
         * @param context 上下文，用于创建 Intent。
         * @return 创建的 Intent 对象，用于启动 BatteryDurabilityResultActivity。
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, BatteryDurabilityResultActivity::class.java)
        }
    }
}
