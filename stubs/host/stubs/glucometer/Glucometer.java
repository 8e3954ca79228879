// Stand-in for the Bluetooth LE glucometer device (stubs/, not real hardware), played on Robolectric's
// Bluetooth shadows: it advertises a "Gan…" device, offers service ffe5 (write ffe9) and ffe0
// (notify ffe4), checks the time-sync frame's CRC and sends 8-byte reading packets.
package stubs.glucometer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class Glucometer {
	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final Handler radio = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic notify;

	public Glucometer(Context context, String name, String address) {
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt g) {
				accept(g);
			}
		});
	}

	/** One advertisement, seen by every LE scan running on the phone's adapter. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
			cb.onLeScan(device, -60, new byte[0]);
		}
	}

	/** A phone connects: offer the two services, then report the link up (after connectGatt returns). */
	private void accept(BluetoothGatt g) {
		gatt = g;
		final ShadowBluetoothGatt sg = shadowOf(g);
		BluetoothGattService write = new BluetoothGattService(uuid("ffe5"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		write.addCharacteristic(new BluetoothGattCharacteristic(uuid("ffe9"),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		BluetoothGattService read = new BluetoothGattService(uuid("ffe0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(uuid("ffe4"), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		read.addCharacteristic(notify);
		sg.addDiscoverableService(write);
		sg.addDiscoverableService(read);
		sg.allowCharacteristicNotification(notify);
		radio.post(new Runnable() {
			public void run() {
				sg.notifyConnection(device.getAddress());
			}
		});
	}

	/** The last frame the phone wrote to ffe9, or null. */
	public byte[] timeFrame() {
		return gatt == null ? null : shadowOf(gatt).getLatestWrittenBytes();
	}

	/** The device sets its clock only from a 6-byte frame whose bytes 4-5 are the CRC of bytes 0-3. */
	public boolean timeFrameAccepted() {
		byte[] f = timeFrame();
		return f != null && f.length == 6 && crc16(f, 4) == ((f[4] & 0xFF) << 8 | (f[5] & 0xFF));
	}

	/** Notifies a packet on ffe4, as the meter does after a strip test. */
	public void send(final byte[] packet) {
		radio.post(new Runnable() {
			public void run() {
				notify.setValue(packet);
				shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, packet);
			}
		});
	}

	/**
	 * A reading packet: month, day, hour, minute, year (2 digits) and a 10-bit glucose value in
	 * mg/dl, then NC (0 normal, 1 aborted, 2 Bluetooth off) and the CRC high and low bytes.
	 */
	public static byte[] reading(Calendar t, int mgdl, int nc) {
		int hour = t.get(Calendar.HOUR_OF_DAY);
		byte[] p = new byte[8];
		p[0] = (byte) (t.get(Calendar.MONTH) + 1);
		p[1] = (byte) (t.get(Calendar.DAY_OF_MONTH) << 3 | hour >> 2);
		p[2] = (byte) ((hour & 3) << 6 | t.get(Calendar.MINUTE));
		p[3] = (byte) (t.get(Calendar.YEAR) % 100 << 2 | mgdl >> 8 & 3);
		p[4] = (byte) mgdl;
		p[5] = (byte) nc;
		int crc = crc16(p, 6);
		p[6] = (byte) (crc >> 8);
		p[7] = (byte) crc;
		return p;
	}

	/** CRC-16/CCITT-FALSE (poly 0x1021, init 0xFFFF, no reflection, no final XOR) of data[0..len). */
	static int crc16(byte[] data, int len) {
		int crc = 0xFFFF;
		for (int i = 0; i < len; i++) {
			for (int bit = 7; bit >= 0; bit--) {
				boolean top = (((crc >> 15) ^ (data[i] >> bit)) & 1) != 0;
				crc = (crc << 1) & 0xFFFF;
				if (top) crc ^= 0x1021;
			}
		}
		return crc;
	}

	private static UUID uuid(String short16) {
		return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
	}
}
