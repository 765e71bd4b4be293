package com.module.home.ui.battery

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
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
import app.util.Af
import com.module.theme.base.BaseActivity
import app.util.BatteryUtil
import app.util.ChartRes
import app.util.HomeBinding
import app.util.ScreenUtil
import app.util.SharedRes
import app.util.ToastHelper
import app.util.ViewBitmapCapture
import app.util.m4
import app.util.qw

/**
 * Shows one recorded charging session as summary figures and five time-based charts: level,
 * current, voltage, power and speed. It can also save the result content as a JPEG image.
 */
class BatteryChargingResultActivity : BaseActivity<HomeBinding>(), View.OnClickListener {
    private lateinit var chargingViewModel: BatteryChargingViewModel
    private lateinit var lineDataSetLevel: LineDataSet
    private lateinit var lineDataSetCurrentNow: LineDataSet
    private lateinit var lineDataSetVoltage: LineDataSet
    private lateinit var lineDataSetPower: LineDataSet
    private lateinit var lineDataSetSpeed: LineDataSet
    var chargingList: ArrayList<BatteryCharging> = arrayListOf()

    override fun initBinding(): HomeBinding {
        return HomeBinding.inflate(layoutInflater)
    }

    private val accentColor = Color.parseColor("#FF3cd070")

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModelPermission = ViewModelProvider(this)[PermissionViewModel::class.java]
        chargingViewModel = ViewModelProvider(this)[BatteryChargingViewModel::class.java]
        val list = BatteryChargingService.getChargingHistory(this)
        // Only the first session of the history is shown. first() throws NoSuchElementException
        // when the history is empty, and later code also assumes at least one sample.
        chargingList = list.first()


        lineDataSetLevel = LineDataSet(null, getString(ChartRes.string.w))
        lineDataSetCurrentNow = LineDataSet(null, getString(ChartRes.string.k))
        lineDataSetVoltage = LineDataSet(null, getString(ChartRes.string.L))
        lineDataSetPower = LineDataSet(null, getString(ChartRes.string.C))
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
        val mode = LineDataSet.Mode.HORIZONTAL_BEZIER

        // All five sets get the same styling in the same order. Change them together so the charts
        // stay consistent.
        lineDataSetLevel.y1(accentColor)
        lineDataSetLevel.n2(accentColor)
        lineDataSetLevel.t2(1.5f)
        lineDataSetLevel.z2(mode)
        lineDataSetLevel.e2(accentColor)
        lineDataSetLevel.d2(50)
        lineDataSetLevel.g2(1.0f)
        lineDataSetLevel.d1(false)
        lineDataSetLevel.x2(false)
        lineDataSetLevel.b(false)
        lineDataSetLevel.Y1(false)
        lineDataSetLevel.t0(true)


        lineDataSetCurrentNow.y1(accentColor)
        lineDataSetCurrentNow.n2(accentColor)
        lineDataSetCurrentNow.t2(1.5f)
        lineDataSetCurrentNow.z2(mode)
        lineDataSetCurrentNow.e2(accentColor)
        lineDataSetCurrentNow.d2(50)
        lineDataSetCurrentNow.g2(1.0f)
        lineDataSetCurrentNow.d1(false)
        lineDataSetCurrentNow.x2(false)
        lineDataSetCurrentNow.b(false)
        lineDataSetCurrentNow.Y1(false)
        lineDataSetCurrentNow.t0(true)


        lineDataSetVoltage.y1(accentColor)
        lineDataSetVoltage.n2(accentColor)
        lineDataSetVoltage.t2(1.5f)
        lineDataSetVoltage.z2(mode)
        lineDataSetVoltage.e2(accentColor)
        lineDataSetVoltage.d2(50)
        lineDataSetVoltage.g2(1.0f)
        lineDataSetVoltage.d1(false)
        lineDataSetVoltage.x2(false)
        lineDataSetVoltage.b(false)
        lineDataSetVoltage.Y1(false)
        lineDataSetVoltage.t0(true)

        lineDataSetPower.y1(accentColor)
        lineDataSetPower.n2(accentColor)
        lineDataSetPower.t2(1.5f)
        lineDataSetPower.z2(mode)
        lineDataSetPower.e2(accentColor)
        lineDataSetPower.d2(50)
        lineDataSetPower.g2(1.0f)
        lineDataSetPower.d1(false)
        lineDataSetPower.x2(false)
        lineDataSetPower.b(false)
        lineDataSetPower.Y1(false)
        lineDataSetPower.t0(true)


        lineDataSetSpeed.y1(accentColor)
        lineDataSetSpeed.n2(accentColor)
        lineDataSetSpeed.t2(1.5f)
        lineDataSetSpeed.z2(mode)
        lineDataSetSpeed.e2(accentColor)
        lineDataSetSpeed.d2(50)
        lineDataSetSpeed.g2(1.0f)
        lineDataSetSpeed.d1(false)
        lineDataSetSpeed.x2(false)
        lineDataSetSpeed.b(false)
        lineDataSetSpeed.Y1(false)
        lineDataSetSpeed.t0(true)


        // Each chart holds exactly one data set, and loadData fills these same set objects.
        viewBinding.lineChart2.let {
            it.data = qw(
                lineDataSetLevel
            )
            // Point labels keep at most two decimals and drop trailing zeros, e.g. 3.14159 becomes
            // "3.14" and 2.0 becomes "2".
            it.data.L { value, _, _, _ ->
                DecimalFormat("#.##").format(value)
            }
            // 600 * 12 = 7200 entries. Once more entries than this are visible, the chart draws no
            // per-point value labels.
            it.setMaxVisibleValueCount(600 * 12)
            it.setTouchEnabled(true)
            it.legend.T(Legend.LegendForm.LINE)
            it.legend.c0(Legend.LegendVerticalAlignment.TOP)
            it.legend.Y(Legend.LegendHorizontalAlignment.CENTER)
            it.legend.a0(Legend.LegendOrientation.HORIZONTAL)
            it.legend.O(false)
            it.legend.g(true)
            it.description.g(false)

            it.xAxis.E0(XAxis.XAxisPosition.BOTTOM)
            it.xAxis.p0(1f)
            it.xAxis.i0(0f)
            val battLevel = chargingList.maxByOrNull { it.currentBatteryLevel }?.currentBatteryLevel
            // The !! holds only for a non-empty chargingList, since maxByOrNull returns null only
            // on an empty list.
            it.xAxis.f0(battLevel!!.toFloat())
            it.xAxis.n0(true)
            it.xAxis.v0(10, true)

            // x values are elapsed seconds. formatElapsedTime gives MM:SS under an hour and
            // H:MM:SS above, e.g. 3725 becomes "1:02:05".
            it.xAxis.y0 { value, _ ->
                val seconds = value.toLong()
                // Fewer labels once the charge lasted longer than an hour
                if (seconds > 3600L) {
                    it.xAxis.v0(5, true)
                } else {
                    it.xAxis.v0(10, true)
                }
                DateUtils.formatElapsedTime(seconds)
            }

            it.axisLeft.g(true)
            it.axisLeft.i0(0f)
            it.axisLeft.y0(object : Af(0) {
                override fun a(value: Float, axis: m4?): String {
                    // The level axis shows whole numbers; toInt() truncates, so 99.9 prints as 99.
                    return it.context.getString(SharedRes.string.o0, value.toInt())
                }
            })
            it.axisRight.g(false)
        }

        viewBinding.lineChart.let {
            it.data = qw(
                lineDataSetCurrentNow
            )
            it.data.L { value, _, _, _ ->
                DecimalFormat("#.##").format(value)
            }
            it.setTouchEnabled(true)
            it.setMaxVisibleValueCount(600 * 12)
            it.legend.T(Legend.LegendForm.LINE)
            it.legend.c0(Legend.LegendVerticalAlignment.TOP)
            it.legend.Y(Legend.LegendHorizontalAlignment.CENTER)
            it.legend.a0(Legend.LegendOrientation.HORIZONTAL)
            it.legend.O(false)
            it.legend.g(true)
            it.description.g(false)

            it.xAxis.E0(XAxis.XAxisPosition.BOTTOM)
            it.xAxis.p0(1f)
            it.xAxis.i0(0f)
            it.xAxis.v0(10, true)
            it.xAxis.y0 { value, _ ->
                val seconds = value.toLong()
                // Fewer labels once the charge lasted longer than an hour
                if (seconds > 3600L) {
                    it.xAxis.v0(5, true)
                } else {
                    it.xAxis.v0(10, true)
                }
                DateUtils.formatElapsedTime(seconds)
            }
            it.axisLeft.g(true)
            it.axisLeft.i0(0f)
            it.axisLeft.y0 { value, _ ->
                it.context.getString(SharedRes.string.G, value)
            }
            it.axisRight.g(false)
        }

        viewBinding.lineChart5.let {
            it.data = qw(
                lineDataSetVoltage
            )
            it.data.L { value, _, _, _ ->
                DecimalFormat("#.##").format(value)
            }
            it.setTouchEnabled(true)
            it.setMaxVisibleValueCount(600 * 12)

            it.legend.T(Legend.LegendForm.LINE)
            it.legend.c0(Legend.LegendVerticalAlignment.TOP)
            it.legend.Y(Legend.LegendHorizontalAlignment.CENTER)
            it.legend.a0(Legend.LegendOrientation.HORIZONTAL)
            it.legend.O(false)
            it.legend.g(true)
            it.description.g(false)

            it.xAxis.E0(XAxis.XAxisPosition.BOTTOM)
            it.xAxis.p0(1f)
            it.xAxis.i0(0f)
            it.xAxis.v0(10, true)
            it.xAxis.y0 { value, _ ->
                val seconds = value.toLong()
                // Fewer labels once the charge lasted longer than an hour
                if (seconds > 3600L) {
                    it.xAxis.v0(5, true)
                } else {
                    it.xAxis.v0(10, true)
                }
                DateUtils.formatElapsedTime(seconds)
            }
            it.axisLeft.g(true)
            it.axisLeft.i0(0f)
            it.axisLeft.y0 { value, _ ->
                it.context.getString(SharedRes.string.J, value)
            }
            it.axisRight.g(false)
        }

        viewBinding.lineChart3.let {
            it.data = qw(
                lineDataSetPower
            )
            it.data.L { value, _, _, _ ->
                DecimalFormat("#.##").format(value)
            }
            it.setMaxVisibleValueCount(600 * 12)
            it.setTouchEnabled(true)
            it.legend.T(Legend.LegendForm.LINE)
            it.legend.c0(Legend.LegendVerticalAlignment.TOP)
            it.legend.Y(Legend.LegendHorizontalAlignment.CENTER)
            it.legend.a0(Legend.LegendOrientation.HORIZONTAL)
            it.legend.O(false)
            it.legend.g(true)
            it.description.g(false)

            it.xAxis.E0(XAxis.XAxisPosition.BOTTOM)
            it.xAxis.p0(1f)
            it.xAxis.i0(0f)
            it.xAxis.v0(10, true)
            it.xAxis.y0 { value, _ ->
                val seconds = value.toLong()
                // Fewer labels once the charge lasted longer than an hour
                if (seconds > 3600L) {
                    it.xAxis.v0(5, true)
                } else {
                    it.xAxis.v0(10, true)
                }
                DateUtils.formatElapsedTime(seconds)
            }
            it.axisLeft.g(true)
            it.axisLeft.i0(0f)
            it.axisLeft.y0 { value, _ ->
                it.context.getString(SharedRes.string.M, value)
            }
            it.axisRight.g(false)
        }

        viewBinding.lineChart4.let {
            it.data = qw(
                lineDataSetSpeed
            )
            it.data.L { value, _, _, _ ->
                DecimalFormat("#.##").format(value)
            }
            it.setTouchEnabled(true)
            it.setMaxVisibleValueCount(600 * 12)
            it.legend.T(Legend.LegendForm.LINE)
            it.legend.c0(Legend.LegendVerticalAlignment.TOP)
            it.legend.Y(Legend.LegendHorizontalAlignment.CENTER)
            it.legend.a0(Legend.LegendOrientation.HORIZONTAL)
            it.legend.O(false)
            it.legend.g(true)
            it.description.g(false)

            it.xAxis.E0(XAxis.XAxisPosition.BOTTOM)
            it.xAxis.p0(1f)
            it.xAxis.i0(0f)
            it.xAxis.v0(10, true)
            it.xAxis.y0 { value, _ ->
                val seconds = value.toLong()
                // Fewer labels once the charge lasted longer than an hour
                if (seconds > 3600L) {
                    it.xAxis.v0(5, true)
                } else {
                    it.xAxis.v0(10, true)
                }
                DateUtils.formatElapsedTime(seconds)
            }
            it.axisLeft.g(true)
            it.axisLeft.i0(0f)
            it.axisLeft.y0 { value, _ ->
                it.context.getString(SharedRes.string.V, value)
            }
            it.axisRight.g(false)
        }
        viewBinding.actionButton.setOnClickListener(this)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        viewBinding.totalText.text = ScreenUtil.getInfoText(this)
        viewBinding.subtitleText.text =
            getString(SharedRes.string.X, BatteryUtil.getInstance(this).designCapacity)
        viewBinding.rateText.text = BatteryUtil.getHealthString(this)
        viewBinding.noteText.text = BatteryUtil.getInstance(this).technology
        viewBinding.infoText6.text =
            BatteryViewModel.formatDuration(this, chargingList.last().chargingDuration)
        // The range runs from the first sample's level to the last.
        viewBinding.maxText.text = BatteryViewModel.formatRange(
            this,
            chargingList.first().currentBatteryLevel,
            chargingList.last().currentBatteryLevel
        )
        viewBinding.infoText14.text = getString(
            SharedRes.string.O,
            chargingList.maxByOrNull { it.chargingTemp }!!.chargingTemp
        )
        viewBinding.infoText10.text = DecimalFormat("#.#").format(
            chargingList.maxByOrNull { it.power }!!.power
        )

        viewBinding.infoText9.text = BatteryUtil.getStatusTextOf(
            this@BatteryChargingResultActivity,
            chargingList.last().plugged
        )

        // Collection.stream() needs API 24. Older devices use the running sum in the last sample
        // divided by the sample count, e.g. 8200 / 2 = 4100. On API 24+, an empty list makes
        // asDouble throw NoSuchElementException.
        val voltageAvg =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) chargingList.stream()
                .mapToDouble { it.voltage.toDouble() }.average().asDouble
            else chargingList.last().voltageSum / chargingList.size
        val currentAvg =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) chargingList.stream()
                .mapToDouble { it.currentNow.toDouble() }.average().asDouble
            else chargingList.last().currentNowSum / chargingList.size
        // Uses the same format string as the voltage axis, so the average reads in the same form
        // as the chart. The current average below matches the current axis the same way.
        viewBinding.closeText.text = getString(SharedRes.string.J, voltageAvg.toFloat())
        viewBinding.infoText4.text = getString(SharedRes.string.G, currentAvg.toFloat())

        // addBatteryCapacity divided by the added fraction projects a full charge, e.g. 1600 added
        // over 40 levels gives 1600 / 0.4 = 4000 before fixFullCharge. A zero addBatteryLevel
        // gives Infinity, which toLong() clamps to Long.MAX_VALUE (0/0 gives NaN, which becomes
        // 0).
        val addBatteryLevel = chargingList.last().addBatteryLevel / 100f
        val minCapacity = BatteryUtil.fixFullCharge(
            this,
            (chargingList.last().addBatteryCapacity / addBatteryLevel).toLong()
        ).toFloat()
        // Scales the adjusted full capacity back to the added share. If fixFullCharge returns 4000
        // for 40 levels, this is 4000 * 0.4 = 1600.
        val minChargeCapacity = (minCapacity * addBatteryLevel).toInt()
        viewBinding.infoText2.text = getString(
            SharedRes.string.X,
            minChargeCapacity
        )
        viewBinding.lowText.text = getString(
            SharedRes.string.X,
            minCapacity.toInt()
        )
        // Adjusted capacity as a whole percentage of design capacity, truncated. For example, 4000
        // * 100 / 5000 = 80, and 4190 gives 83 rather than 83.8.
        viewBinding.turnoverText.text = getString(
            SharedRes.string.o0,
            (minCapacity * 100 / BatteryUtil.getInstance(this).designCapacity).toInt()
        )

        // Each set is emptied and seeded with a zero-valued point before the samples. A second
        // load then rebuilds the series instead of appending to the earlier entries.
        lineDataSetLevel.clear()
        lineDataSetLevel.u0(Entry(lineDataSetLevel.f1(), 0f))
        lineDataSetCurrentNow.clear()
        lineDataSetCurrentNow.u0(Entry(lineDataSetCurrentNow.f1(), 0f))
        lineDataSetVoltage.clear()
        lineDataSetVoltage.u0(Entry(lineDataSetVoltage.f1(), 0f))
        lineDataSetPower.clear()
        lineDataSetPower.u0(Entry(lineDataSetPower.f1(), 0f))
        lineDataSetSpeed.clear()
        lineDataSetSpeed.u0(Entry(lineDataSetSpeed.f1(), 0f))
        for (item in chargingList) {
            // chargingDuration is in milliseconds; the x value is seconds, e.g. 90500 ms plots at
            // 90.5.
            val entryTime = item.chargingDuration / 1000f
            lineDataSetLevel.u0(Entry(entryTime, item.currentBatteryLevel.toFloat()))
            lineDataSetCurrentNow.u0(Entry(entryTime, item.currentNow))
            lineDataSetVoltage.u0(Entry(entryTime, item.voltage))
            lineDataSetPower.u0(Entry(entryTime, item.power))
            // Speed is plotted as a magnitude, so a negative reading draws the same as a positive
            // one.
            lineDataSetSpeed.u0(Entry(entryTime, abs(item.chargingSpeed)))
        }

        // The last sample is treated as the end of the session, so chargingList is read as being
        // in time order. The same holds for the duration and end level shown in loadData.
        viewBinding.lineChart2.xAxis?.f0(chargingList.last().chargingDuration / 1000f)
        viewBinding.lineChart2.lineData?.E()
        viewBinding.lineChart2.S()
        viewBinding.lineChart2.invalidate()

        viewBinding.lineChart.xAxis?.f0(chargingList.last().chargingDuration / 1000f)
        viewBinding.lineChart.lineData?.E()
        viewBinding.lineChart.S()
        viewBinding.lineChart.invalidate()

        viewBinding.lineChart5.xAxis?.f0(chargingList.last().chargingDuration / 1000f)
        viewBinding.lineChart5.lineData?.E()
        viewBinding.lineChart5.S()
        viewBinding.lineChart5.invalidate()

        viewBinding.lineChart3.xAxis?.f0(chargingList.last().chargingDuration / 1000f)
        viewBinding.lineChart3.lineData?.E()
        viewBinding.lineChart3.S()
        viewBinding.lineChart3.invalidate()

        viewBinding.lineChart4.xAxis?.f0(chargingList.last().chargingDuration / 1000f)
        viewBinding.lineChart4.lineData.E()
        viewBinding.lineChart4.S()
        viewBinding.lineChart4.invalidate()
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.Y -> {
                viewModelPermission?.requestPermissions(
                    this,
                    viewBinding.root,
                    FeatureType.SAVE
                )

                // save() runs only when every requested permission reports a granted result; any
                // single denial shows the error toast.
                viewModelPermission?.permissionsResultEvent?.observe(this) { permissionResultList ->
                    if (permissionResultList.all { it.resultValue }) {
                        save()
                    } else {
                        ToastHelper.showError(this, SharedRes.string.r)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Drops the permission-result observers tied to this activity before teardown.
        viewModelPermission?.permissionsResultEvent?.removeObservers(this)
        super.onDestroy()
    }

    private fun save() {
        lifecycleScope.launch {
            ToastHelper.show(this@BatteryChargingResultActivity, SharedRes.string.u)
            val view = viewBinding.batteryChargingResultContent
            val bitmap = ViewBitmapCapture.capture(view)
            // The millisecond timestamp keeps repeated saves from reusing a file name.
            val fileName =
                "battery_charge_test_result_" + System.currentTimeMillis() + ".jpg"

            // The bitmap is captured on the main thread and only the file write runs on IO. A null
            // capture maps to 0L, so it ends in the failure toast.
            val result = withContext(Dispatchers.IO) {
                bitmap?.let {
                    MediaStoreUtil.saveBitmapWithQuality(
                        this@BatteryChargingResultActivity, MediaStoreUtil.MediaType.Images, "",
                        fileName, it, Bitmap.CompressFormat.JPEG
                    )
                } ?: 0L
            }

            // Any positive value from saveBitmapWithQuality counts as saved; 0 or below shows the
            // failure message.
            if (result > 0) {
                ToastHelper.show(this@BatteryChargingResultActivity, SharedRes.string.w)
            } else {
                ToastHelper.show(this@BatteryChargingResultActivity, SharedRes.string.v)
            }
        }
    }


    override fun onResume() {
        super.onResume()
    }


    companion object {
        /**
         * No extras are passed; the screen loads the charging history itself in initData.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, BatteryChargingResultActivity::class.java)
        }
    }
}
