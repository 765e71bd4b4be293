/*
 * Checks the key-value DAO behind the stored histories. A group's rows come back newest first by
 * modify time, and a key holds only one row. session() builds charging sessions the way the
 * charging service writes them, as serialized BatteryChargingResult bytes in group 11, and the
 * test reads them back by deserializing each row.
 */
package com.module.database

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.module.database.entity.KeyValue
import com.module.home.service.entity.BatteryCharging
import com.module.home.service.entity.BatteryChargingResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KVHelperTest {
    /**
     * The DAO of the KVHelper singleton for the test application.
     */
    private val dao = KVHelper.getInstance(RuntimeEnvironment.getApplication()).keyValueDao()

    /** A charging session stored the way the charging service stores it (group 11, serialized). */
    private fun session(key: String, level: Int, time: Long) =
        KeyValue(key, ByteArrayOutputStream().also { bytes ->
            ObjectOutputStream(bytes).use {
                it.writeObject(BatteryChargingResult(arrayListOf(BatteryCharging().apply { currentBatteryLevel = level })))
            }
        }.toByteArray(), 11).apply { modifyTime = time }

    @Test
    fun chargingHistoryReadsItsOwnGroupNewestFirst() {
        dao.insert(session("KeyChargingHistory_1", 10, 1_000))
        dao.insert(session("KeyChargingHistory_3", 30, 3_000))
        // A group 22 row with a time between the others must not appear in group 11's list.
        dao.insert(KeyValue("KeyDurabilityHistory_2", byteArrayOf(2), 22).apply { modifyTime = 2_000 })
        dao.insert(session("KeyChargingHistory_2", 20, 2_000))

        // Inserted in the order 1, 3, 2 with times 1000, 3000 and 2000. The expected levels 30,
        // 20, 10 show that rows are ordered by modify time descending, not by insertion.
        val levels = dao.getByGroupId(11).map { row ->
            val result = ObjectInputStream(ByteArrayInputStream(row.valueByteArray)).readObject() as BatteryChargingResult
            result.batteryChargingArray!!.first().currentBatteryLevel
        }
        assertEquals(listOf(30, 20, 10), levels)
    }

    @Test
    fun aKeyHoldsOneRowAndSaveKeepsItsId() {
        val firstId = dao.insert(KeyValue("period", "1h", 5)).toInt()
        // A second insert with the same key replaces the row, so only "3h" remains.
        dao.insert(KeyValue("period", "3h", 5))
        assertEquals(listOf("3h"), dao.getByGroupId(5).map { it.valueString })

        val storedId = dao.query("period")!!.id
        dao.save(KeyValue("period", "5h", 5))
        val rows = dao.getByGroupId(5)
        assertEquals(listOf("5h"), rows.map { it.valueString })
        // save updates in place and keeps the stored id.
        assertEquals(storedId, rows.single().id)
        // The replacing insert gave the row a new id, unlike save.
        assertEquals(true, storedId != firstId)
    }
}
