package transport

import com.google.firebase.encoders.DataEncoder
import com.google.firebase.encoders.EncodingException

import java.io.StringWriter
import java.io.Writer

import org.json.JSONObject

/** Where uploads go: the read timeout and the encoder that writes a payload as the body. */
class UploadBackend(
    @JvmField val readTimeout: Int,
    @JvmField val encoder: DataEncoder = JSON_ENCODER
) {
    companion object {
        /**
         * Writes maps, collections, arrays, strings, numbers and booleans as JSON. It flushes the
         * writer, because the sender's BufferedWriter is never flushed otherwise.
         */
        @JvmField
        val JSON_ENCODER: DataEncoder = object : DataEncoder {
            override fun encode(o: Any, writer: Writer) {
                // wrap gives other objects back as their toString(), which is no JSON.
                val json = if (o is String) JSONObject.quote(o) else JSONObject.wrap(o)?.takeIf { it !is String }?.toString()
                writer.write(json ?: throw EncodingException("Cannot encode ${o.javaClass.name} as JSON"))
                writer.flush()
            }

            override fun encode(o: Any): String {
                val writer = StringWriter()
                encode(o, writer)
                return writer.toString()
            }
        }
    }
}
