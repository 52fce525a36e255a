/*
 * Collects fixed UUID constants, parsed from string literals once when the interface is first
 * used, so other code can refer to them by name. Each field is implicitly public, static and
 * final, and a malformed literal would throw IllegalArgumentException during that initialization.
 * The names group them into alert and battery entries, a TOBU_DISC configuration and service with
 * per-throw measurement entries, status and command entries, and one notification descriptor.
 */
package com.galrezo.common.utils.helpers;

import java.util.UUID;

public interface LocalUUID {

    public static final UUID immediateAlertService = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
    public static final UUID immediateAlertCharacterstic = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
    /**
     * UUID.fromString reads hex digits in either case, so these upper-case literals compare equal
     * to the same values written in lower case.
     */
    public static final UUID BatteryLevelService = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    public static final UUID BatteryLevelCharacterstics = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");

    public static final UUID TOBU_DISC_CONFIGURATION = UUID.fromString("23c1bd25-d9e3-4102-ab61-6302a1bb2871");

    /**
     * The entries from TIME_LOFT to THROW_STORED are named for single throw measurements.
     */
    public static final UUID TOBU_DISC_SERVICE_UUID = UUID.fromString("041F0B46-371E-4F77-91C2-748041F738BC");
    public static final UUID TOBU_DISC_TIME_LOFT = UUID.fromString("b404e816-1163-4b96-ac81-59bcb475f936");
    public static final UUID TOBU_DISC_THROW_VELOCITY = UUID.fromString("8543602f-eb6f-4580-82b2-ba45b1a4da0d");
    public static final UUID TOBU_DISC_THROW_DISTANCE = UUID.fromString("d3f48291-f83f-4dd4-8a43-c71ab483eada");
    public static final UUID TOBU_DISC_RELEASE_ANGLE = UUID.fromString("34a2f535-21f2-4061-a28f-2c489068c2a5");
    public static final UUID TOBU_DISC_ROTATIONAL_VELOCITY = UUID.fromString("5828528b-3284-4af1-a49c-789e696f0d0d");
    public static final UUID TOBU_DISC_IMPACT_FORCE = UUID.fromString("f09f7d76-24c0-430f-bd31-fefeb703b1a6");
    public static final UUID TOBU_DISC_PULL_CURVE = UUID.fromString("05ee7ad2-479c-49e3-ae08-c51d813c3760");
    public static final UUID TOBU_DISC_DELTA_HEIGHT = UUID.fromString("921ced08-b1b1-4fd4-a00c-b05131b1f994");
    public static final UUID TOBU_DISC_THROW_STORED = UUID.fromString("530db4ca-cf44-4c59-b6ec-ca25d3116013");

    /**
     * These entries are named for disc modes, reading, activity, errors and data readiness rather
     * than for measurements.
     */
    public static final UUID TOBU_DISC_MODE_PROCESS = UUID.fromString("4400b210-5cae-4044-9e43-982d23bc63cb");
    public static final UUID TOBU_DISC_READ_THROW = UUID.fromString("e3c5fbed-1117-4d7f-a22c-f6e1f892df4e");
    public static final UUID TOBU_DISC_DISC_ACTIVE = UUID.fromString("3d7be6ad-bce7-4d54-ae37-8550696432ee");
    public static final UUID TOBU_DISC_DISC_ERROR = UUID.fromString("2d197632-70a9-4bdd-b6ad-43c7f154faf1");
    public static final UUID TOBU_DISC_DATA_READY = UUID.fromString("afdb9b26-a34a-4b59-ae82-8b08c21268ef");
    /**
     * This descriptor is named for turning on characteristic update notifications.
     */
    public static final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * These entries are named for LED, buzzer and simulation-mode control.
     */
    public static final UUID TOBU_DISC_LED_CONTROL = UUID.fromString("205f8750-5dd1-4f85-8602-71fe0652cb1e");
    public static final UUID TOBU_DISC_BUZZER_CONTROL = UUID.fromString("3b10bd85-d905-440e-8758-81f82dd4a744");
    public static final UUID TOBU_DISC_MODE_SIMULATION = UUID.fromString("8174f06b-49a4-4fec-9513-d463c790b6f6");

}
