package device

import java.io.OutputStream

/** A connection to a device, written through [output]. */
class DeviceConnection(val output: OutputStream)
