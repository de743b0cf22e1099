package json

import java.io.Reader

import org.json.JSONObject

/** The server's JSON reply to an upload. */
class JsonReply(@JvmField val waitMillis: Long) {
    companion object {
        /** Reads the reply; a missing nextRequestWaitMillis means no wait. */
        @JvmStatic
        fun read(reader: Reader): JsonReply {
            return JsonReply(JSONObject(reader.readText()).optLong("nextRequestWaitMillis", 0L))
        }
    }
}
