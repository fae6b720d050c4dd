package cn.valririo.www.host

import cn.valririo.network.codec.DataCodec
import cn.valririo.network.tcp.TcpPacket
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest

/**
 * The host POS on 127.0.0.1. Frames: 16-byte header,
 * body = AES(gzip(BinaryPayload{data: gzip(json)})); the login is keyed with MD5(hostName), the rest
 * with the session key the login carried. Replies echo the request's sequence.
 */
class HostStandIn(val hostName: String = "host-1") : AutoCloseable {
    val server = ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))
    var socket: Socket? = null
    private lateinit var input: DataInputStream
    var sessionKey: ByteArray? = null
    lateinit var login: JsonObject

    data class Frame(val command: Int, val sequence: Int, val json: JsonObject?)

    fun accept(): HostStandIn {
        server.soTimeout = 15000
        socket = server.accept().also { it.soTimeout = 10000 }
        input = DataInputStream(socket!!.getInputStream())
        return this
    }

    fun read(): Frame {
        val header = ByteArray(16)
        input.readFully(header)
        val h = TcpPacket.parseHeader(header)
        val body = ByteArray(h.PacketLength - 16)
        input.readFully(body)
        if (body.isEmpty()) return Frame(h.Command, h.sequence, null)
        val key = if (h.Command == 110) MessageDigest.getInstance("MD5").digest(hostName.toByteArray()) else sessionKey
        val payload = JsonParser.parseString(String(DataCodec.decompress(DataCodec.decrypt(body, key)))).asJsonObject
        val data = Gson().fromJson(payload.get("data"), ByteArray::class.java)
        val json = JsonParser.parseString(String(DataCodec.decompress(data))).asJsonObject
        if (h.Command == 110) {
            login = json
            sessionKey = Gson().fromJson(json.get("SessionKey"), ByteArray::class.java)
        }
        return Frame(h.Command, h.sequence, json)
    }

    fun expect(command: Int): Frame {
        while (true) {
            val f = read()
            if (f.command == 6) continue
            check(f.command == command) { "expected $command, got ${f.command}: ${f.json}" }
            return f
        }
    }

    fun send(command: Int, sequence: Int, json: String) {
        val payload = JsonObject().apply {
            add("data", Gson().toJsonTree(DataCodec.compress(json.toByteArray())))
            addProperty("flag", false)
        }
        val body = DataCodec.encrypt(DataCodec.compress(payload.toString().toByteArray()), sessionKey)
        socket!!.getOutputStream().apply { write(TcpPacket.build(command, sequence, body)); flush() }
    }

    /** Login accepted, then the scene request answered with [scene] (an OrderBundle) and cursor "c1". */
    fun acceptLoginAndScene(scene: String = """{"tableOrders":[]}""") {
        accept()
        val login = expect(110)
        send(110, login.sequence, """{"Code":0,"Message":"ok"}""")
        val init = expect(120)
        send(120, init.sequence, """{"Code":0,"record":$scene,"cursor":"c1","total":1,"offset":1}""")
    }

    override fun close() {
        socket?.close()
        server.close()
    }
}
