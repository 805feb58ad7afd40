/*
 * Holds, as a nested string constant, the custom permission name used for device registration and
 * messaging.
 */
package application.nashamahkj.org.nashamahkj;

public final class Manifest {
    public static final class permission {
        /**
         * The permission that grants access to the code to register the device
         * and send messages
         */
        public static final String C2D_MESSAGE = "com.example.gcmcode.permission.C2D_MESSAGE";
    }
}
