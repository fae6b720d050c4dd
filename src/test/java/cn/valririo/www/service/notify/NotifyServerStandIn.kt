package cn.valririo.www.service.notify

import cn.valririo.network.codec.DataCodec
import cn.valririo.network.entity.ManualAuthRequest
import cn.valririo.network.tcp.TcpPacket
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.math.BigInteger
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import java.util.Base64
import javax.crypto.Cipher

/**
 * The cloud notify server on 127.0.0.1: decrypts the RSA login with its own key pair, then speaks
 * AES with the session key the login carried (16-byte header + gzip + AES body).
 */
class NotifyServerStandIn : AutoCloseable {
    private val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
    val server = ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))
    val port get() = server.localPort
    var socket: Socket? = null
    private lateinit var input: DataInputStream
    var sessionKey: ByteArray? = null
    var login: ManualAuthRequest? = null

    /** The public key in the .NET XML form the client takes. */
    val publicKeyXml: String
        get() {
            val key = keyPair.public as RSAPublicKey
            fun b64(v: BigInteger): String {
                var bytes = v.toByteArray()
                if (bytes[0].toInt() == 0) bytes = bytes.copyOfRange(1, bytes.size)
                return Base64.getEncoder().encodeToString(bytes)
            }
            return "<RSAKeyValue><Modulus>${b64(key.modulus)}</Modulus><Exponent>${b64(key.publicExponent)}</Exponent></RSAKeyValue>"
        }

    data class Frame(val command: Int, val sequence: Int, val json: String?)

    fun accept(): NotifyServerStandIn {
        server.soTimeout = 10000
        socket?.close()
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
        val plain = if (h.Command == 110) rsaDecrypt(body) else DataCodec.decrypt(body, sessionKey)
        val json = String(DataCodec.decompress(plain), Charsets.UTF_8)
        if (h.Command == 110) {
            login = Gson().fromJson(json, ManualAuthRequest::class.java)
            sessionKey = login!!.SessionKey
        }
        return Frame(h.Command, h.sequence, json)
    }

    /** The next frame that is not a heartbeat. */
    fun expect(command: Int): Frame {
        while (true) {
            val f = read()
            if (f.command == 6) continue
            check(f.command == command) { "expected $command, got ${f.command}: ${f.json}" }
            return f
        }
    }

    fun send(command: Int, json: String?) {
        val body = json?.let { DataCodec.encrypt(DataCodec.compress(it.toByteArray(Charsets.UTF_8)), sessionKey) }
        socket!!.getOutputStream().apply { write(TcpPacket.build(command, 0, body)); flush() }
    }

    /** Accepts the login (110 Code 0) and answers the INIT_SYNC the client sends next. */
    fun acceptLogin() {
        accept()
        expect(110)
        send(110, """{"BaseResp":{"Code":0,"Message":"ok"}}""")
        expect(120)
        send(120, """{"BaseResp":{"Code":0},"CurrentStamp":[],"NextMessageType":-1}""")
    }

    private fun rsaDecrypt(data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, keyPair.private)
        val block = ((keyPair.public as RSAPublicKey).modulus.bitLength() + 7) / 8
        val out = ByteArrayOutputStream()
        var off = 0
        while (off < data.size) {
            out.write(cipher.doFinal(data, off, block)); off += block
        }
        return out.toByteArray()
    }

    override fun close() {
        socket?.close()
        server.close()
    }
}
