package host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.galrezo.common.utils.helpers.LocalUUID;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a Tobu disc, the Bluetooth LE tracker disc (a device, not rebuilt), on Robolectric's
 * Bluetooth shadows, which are the phone's side: it advertises its name and address to the LE
 * scans running, accepts a GATT connection a moment later as a real disc does, offers the Tobu disc
 * service with the characteristics of LocalUUID and the immediate-alert service, answers reads of
 * the throw values as text and keeps what is written to it.
 */
public class TobuDisc {

    private static final UUID[] THROW_VALUES = {LocalUUID.TOBU_DISC_TIME_LOFT, LocalUUID.TOBU_DISC_THROW_VELOCITY,
            LocalUUID.TOBU_DISC_THROW_DISTANCE, LocalUUID.TOBU_DISC_RELEASE_ANGLE, LocalUUID.TOBU_DISC_ROTATIONAL_VELOCITY,
            LocalUUID.TOBU_DISC_IMPACT_FORCE, LocalUUID.TOBU_DISC_DELTA_HEIGHT, LocalUUID.TOBU_DISC_PULL_CURVE};

    public final BluetoothDevice device;

    private final BluetoothGattService tobuService =
            new BluetoothGattService(LocalUUID.TOBU_DISC_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);

    private final BluetoothGattService alertService =
            new BluetoothGattService(LocalUUID.immediateAlertService, BluetoothGattService.SERVICE_TYPE_PRIMARY);

    public TobuDisc(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        tobuService.addCharacteristic(characteristic(LocalUUID.TOBU_DISC_CONFIGURATION));
        for (UUID value : THROW_VALUES) {
            tobuService.addCharacteristic(characteristic(value));
        }
        alertService.addCharacteristic(characteristic(LocalUUID.immediateAlertCharacterstic));
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(tobuService);
            shadowOf(gatt).addDiscoverableService(alertService);
            new Handler(Looper.getMainLooper()).post(() -> {
                BluetoothManager manager = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class);
                shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
                gatt.connect();
            });
        });
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_READ
                | BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    /** One advertisement, with this signal strength, to every LE scan running. */
    public void advertise(int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, rssi, new byte[0]);
        }
    }

    /**
     * The last throw: time aloft, speed, distance, release angle, rotation, impact, height and pull
     * curve, each kept as text in its characteristic.
     */
    public void recordThrow(String... values) {
        for (int i = 0; i < THROW_VALUES.length; i++) {
            tobuService.getCharacteristic(THROW_VALUES[i]).setValue(values[i]);
        }
    }

    /** What the phone last wrote to the disc, or null. */
    public byte[] lastWrite() {
        ArrayList<BluetoothGatt> gatts = new ArrayList<>(shadowOf(device).getBluetoothGatts());
        return gatts.isEmpty() ? null : shadowOf(gatts.get(gatts.size() - 1)).getLatestWrittenBytes();
    }
}
