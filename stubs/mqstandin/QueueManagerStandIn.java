/*
 * Stand-in for the IBM MQ queue manager (this is not IBM MQ): a small in-memory server on
 * 127.0.0.1 that speaks the MQ client protocol at FAP level 8 well enough for the real IBM MQ
 * classes for Java in client mode. It does connect, open, inquire, put, get (with wait, match on
 * ids, truncation), per-connection units of work (commit, backout), close and disconnect.
 * Nothing is stored on disk; there is no browse, MQPUT1, message properties or security.
 *
 * Start: java stubs/mqstandin/QueueManagerStandIn.java [QMGR [PORT [QUEUE ...]]]
 */
package mqstandin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class QueueManagerStandIn implements Closeable {

	/** The queues of the shipped settings (ZTQU ACSZT) and of a partner system SYSA. */
	public static final String[] DEFAULT_QUEUES = { "ACSZT.RQ", "ACSZT.RP", "ACSZT.DG",
			"SYSA.RQ", "SYSA.RP", "SYSA.DG" };

	private static final int MD_V1 = 324, MD_V2 = 364;
	private static final int CC_OK = 0, CC_WARNING = 1, CC_FAILED = 2;

	private final String name;
	private final ServerSocket server;
	private final Thread acceptor;
	/** Queue name to its messages in order; also the lock for every queue and unit of work. */
	private final Map<String, List<Message>> queues = new HashMap<String, List<Message>>();
	private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());
	private final AtomicLong idCounter = new AtomicLong(System.currentTimeMillis() * 1000);
	private volatile boolean closed;

	public static void main(String[] args) throws IOException, InterruptedException {
		String qmgr = args.length > 0 ? args[0] : "QM1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 1414;
		String[] names = args.length > 2 ? Arrays.copyOfRange(args, 2, args.length) : DEFAULT_QUEUES;
		start(qmgr, port, names);
		System.out.println("Stand-in queue manager " + qmgr + " listening on 127.0.0.1:" + port
				+ ", queues " + Arrays.toString(names));
		Thread.currentThread().join(); // serve until the process is stopped
	}

	/** Listens on 127.0.0.1:port and serves each connection on its own daemon thread. */
	public static QueueManagerStandIn start(String name, int port, String... queueNames)
			throws IOException {
		return new QueueManagerStandIn(name, port, queueNames);
	}

	private QueueManagerStandIn(String name, int port, String[] queueNames) throws IOException {
		this.name = name;
		for (String q : queueNames) {
			queues.put(q, new ArrayList<Message>());
		}
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		acceptor = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "standin-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void accept() {
		while (!closed) {
			try {
				final Socket s = server.accept();
				clients.add(s);
				Thread t = new Thread(new Connection(s), "standin-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** The client connections open now, so a check can see that a caller let go of its own. */
	public int connections() {
		return clients.size();
	}

	/** Stops listening, drops every connection and wakes every waiting get. */
	public void close() throws IOException {
		closed = true;
		server.close();
		try {
			acceptor.join(); // the port is free only once accept() has returned
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		synchronized (clients) {
			for (Socket s : clients) {
				s.close();
			}
		}
		synchronized (queues) {
			queues.notifyAll();
		}
	}

	/** One stored message: its descriptor (MQMD v2), its data and who holds it in a unit of work. */
	private static final class Message {
		final List<Message> queue;
		final byte[] md;
		final byte[] data;
		int backoutCount;
		Connection putBy;
		Connection gotBy;

		Message(List<Message> queue, byte[] md, byte[] data) {
			this.queue = queue;
			this.md = md;
			this.data = data;
		}

		boolean visible() {
			return putBy == null && gotBy == null;
		}
	}

	private final class Connection implements Runnable {
		private final Socket socket;
		private DataInputStream in;
		private OutputStream out;
		private int maxTransmission = 32748;
		private final Map<Integer, String> handles = new HashMap<Integer, String>();
		private int nextHandle = 1;
		private final List<Message> uowPuts = new ArrayList<Message>();
		private final List<Message> uowGets = new ArrayList<Message>();

		Connection(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				in = new DataInputStream(socket.getInputStream());
				out = socket.getOutputStream();
				while (serve(readRequest())) {
					// one request, one reply
				}
			} catch (IOException e) {
				// the client went away or the stand-in closed
			} finally {
				endUnitOfWork(false);
				clients.remove(socket);
				try {
					socket.close();
				} catch (IOException e) {
					// already closed
				}
			}
		}

		/** Reads one request, joining its segments: FIRST without LAST starts a series. */
		private byte[] readRequest() throws IOException {
			byte[] tsh = new byte[28];
			in.readFully(tsh);
			if (!"TSH ".equals(ascii(tsh, 0, 4))) {
				throw new IOException("not a TSH segment");
			}
			ByteArrayOutputStream request = new ByteArrayOutputStream();
			request.write(tsh);
			request.write(readBody(tsh));
			boolean more = (tsh[10] & 0x30) == 0x10;
			while (more) {
				in.readFully(tsh);
				request.write(readBody(tsh));
				more = (tsh[10] & 0x20) == 0;
			}
			return request.toByteArray();
		}

		private byte[] readBody(byte[] tsh) throws IOException {
			byte[] body = new byte[getInt(tsh, 4) - 28];
			in.readFully(body);
			return body;
		}

		/** Handles one request; false ends the connection. */
		private boolean serve(byte[] req) throws IOException {
			int type = req[9] & 0xff;
			switch (type) {
			case 0x01:
				initialData(req);
				return true;
			case 0x08: // USERID_DATA: no reply
				return true;
			case 0x05: // STATUS_DATA closing the channel
				return false;
			case 0x81:
				String asked = ascii(req, 44, 48).trim();
				boolean known = asked.isEmpty() || asked.equals(name);
				reply(req, known ? CC_OK : CC_FAILED, known ? 0 : 2059, 0, new byte[0]);
				return true;
			case 0x82:
				reply(req, CC_OK, 0, 0, new byte[0]);
				return true;
			case 0x83:
				open(req);
				return true;
			case 0x84:
				boolean had = handles.remove(hobj(req)) != null;
				reply(req, had ? CC_OK : CC_FAILED, had ? 0 : 2019, hobj(req), new byte[0]);
				return true;
			case 0x85:
				get(req);
				return true;
			case 0x86:
				put(req);
				return true;
			case 0x89:
				inquire(req);
				return true;
			case 0x8A:
				endUnitOfWork(true);
				reply(req, CC_OK, 0, 0, new byte[0]);
				return true;
			case 0x8B:
				endUnitOfWork(false);
				reply(req, CC_OK, 0, 0, new byte[0]);
				return true;
			default:
				if (type > 0x80) {
					reply(req, CC_FAILED, 2298, hobj(req), new byte[0]); // FUNCTION_NOT_SUPPORTED
				}
				return true;
			}
		}

		/** Negotiates FAP 8 with heartbeats off, then accepts the client's second offer. */
		private void initialData(byte[] req) throws IOException {
			int id = 28;
			boolean negotiate = req[id + 4] > 8;
			maxTransmission = getInt(req, id + 12);
			ByteBuffer b = ByteBuffer.allocate(128);
			b.put(bytes("ID  ", 4));
			b.put((byte) 8);
			b.put((byte) (req[id + 5] & 0x26));
			b.put((byte) 0);
			b.put((byte) (negotiate ? 0x88 : 0));
			b.putShort((short) 0).putShort((short) 0);
			b.putInt(maxTransmission).putInt(getInt(req, id + 16)).putInt(0);
			b.put(req, id + 24, 20);
			b.put((byte) 0).put((byte) 0).putShort((short) 1208);
			b.put(bytes(name, 48));
			b.putInt(0);
			send(0x01, negotiate ? 0x32 : 0x30, b.array());
		}

		/** MQOPEN: the queue manager object, or a queue named at start; the OD is echoed. */
		private void open(byte[] req) throws IOException {
			int objectType = getInt(req, 44 + 8);
			String object = ascii(req, 44 + 12, 48).trim();
			byte[] echo = Arrays.copyOfRange(req, 44, req.length);
			boolean exists;
			synchronized (queues) {
				exists = queues.containsKey(object);
			}
			if (objectType == 5 || (objectType == 1 && exists)) {
				int h = nextHandle++;
				handles.put(h, objectType == 5 ? "" : object);
				reply(req, CC_OK, 0, h, echo);
			} else {
				reply(req, CC_FAILED, 2085, 0, echo); // UNKNOWN_OBJECT_NAME
			}
		}

		/** MQINQ: integer attributes in order, then each character attribute padded to 48. */
		private void inquire(byte[] req) throws IOException {
			int count = getInt(req, 44), intCount = getInt(req, 48), charLength = getInt(req, 52);
			ByteBuffer ints = ByteBuffer.allocate(4 * intCount);
			StringBuilder chars = new StringBuilder();
			for (int i = 0; i < count; i++) {
				int selector = getInt(req, 56 + 4 * i);
				if (selector < 2000) {
					if (ints.hasRemaining()) {
						ints.putInt(selector == 31 ? 600 : selector == 32 ? 3 : selector == 2 ? 1208 : 0);
					}
				} else {
					String value = selector == 2015 ? name : selector == 2032 ? name + "_STANDIN" : "";
					chars.append(new String(bytes(value, 48), StandardCharsets.US_ASCII));
				}
			}
			ByteBuffer b = ByteBuffer.allocate(12 + 4 * count + 4 * intCount + charLength);
			b.put(req, 44, 12 + 4 * count).put(ints.array()).put(bytes(chars.toString(), charLength));
			reply(req, CC_OK, 0, hobj(req), b.array());
		}

		/** MQPUT: MD, PMO, BufferLength, data. Replies with the MD and PMO, ids filled in. */
		private void put(byte[] req) throws IOException {
			int md = 44;
			int mdLength = getInt(req, md + 4) >= 2 ? MD_V2 : MD_V1;
			int pmo = md + mdLength;
			int pmoLength = getInt(req, pmo + 4) >= 2 ? 152 : 128;
			int length = getInt(req, pmo + pmoLength);
			int options = getInt(req, pmo + 8);
			byte[] data = Arrays.copyOfRange(req, pmo + pmoLength + 4, pmo + pmoLength + 4 + length);
			byte[] echo = Arrays.copyOfRange(req, md, pmo + pmoLength);
			String queueName = handles.get(hobj(req));
			if (queueName == null || queueName.isEmpty()) {
				reply(req, CC_FAILED, 2019, hobj(req), echo); // HOBJ_ERROR
				return;
			}
			ByteBuffer d = ByteBuffer.wrap(echo);
			if ((options & 0x40) != 0 || allZero(echo, 48, 24)) { // NEW_MSG_ID
				d.position(48);
				d.put(newId());
			}
			if ((options & 0x80) != 0) { // NEW_CORREL_ID
				d.position(72);
				d.put(newId());
			}
			if (d.getInt(40) == -1) { // priority as queue default
				d.putInt(40, 0);
			}
			if (d.getInt(44) == 2) { // persistence as queue default
				d.putInt(44, 0);
			}
			d.putInt(96, 0);
			d.position(mdLength + 32);
			d.put(bytes(queueName, 48)).put(bytes(name, 48));
			byte[] stored = new byte[MD_V2];
			System.arraycopy(echo, 0, stored, 0, mdLength);
			if (mdLength == MD_V1) {
				ByteBuffer.wrap(stored).putInt(348, 1).putInt(360, -1);
			}
			synchronized (queues) {
				List<Message> queue = queues.get(queueName);
				Message m = new Message(queue, stored, data);
				if ((options & 0x2) != 0) { // SYNCPOINT
					m.putBy = this;
					uowPuts.add(m);
				}
				queue.add(m);
				queues.notifyAll();
			}
			reply(req, CC_OK, 0, hobj(req), echo);
		}

		/** MQGET: the first visible message matching the ids asked, waiting if told to. */
		private void get(byte[] req) throws IOException {
			int md = 44;
			int mdVersion = getInt(req, md + 4);
			int mdLength = mdVersion >= 2 ? MD_V2 : MD_V1;
			int gmo = md + mdLength;
			int gmoVersion = getInt(req, gmo + 4);
			int gmoLength = gmoVersion >= 4 ? 112 : gmoVersion == 3 ? 100 : gmoVersion == 2 ? 96 : 72;
			int bufferLength = getInt(req, gmo + gmoLength);
			int options = getInt(req, gmo + 8);
			int wait = getInt(req, gmo + 12);
			int match = gmoVersion >= 2 ? getInt(req, gmo + 72) : 3;
			byte[] msgId = (match & 1) != 0 ? Arrays.copyOfRange(req, md + 48, md + 72) : null;
			byte[] correlId = (match & 2) != 0 ? Arrays.copyOfRange(req, md + 72, md + 96) : null;
			String queueName = handles.get(hobj(req));
			if (queueName == null || queueName.isEmpty()) {
				reply(req, CC_FAILED, 2019, hobj(req), new byte[0]);
				return;
			}
			Message found;
			int cc = CC_OK, rc = 0, backoutCount = 0;
			synchronized (queues) {
				List<Message> queue = queues.get(queueName);
				long deadline = System.currentTimeMillis() + wait;
				while ((found = first(queue, msgId, correlId)) == null) {
					long left = deadline - System.currentTimeMillis();
					if ((options & 0x1) == 0 || (wait != -1 && left <= 0)) {
						break;
					}
					try {
						queues.wait(wait == -1 ? 0 : left);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
					if (closed) {
						throw new IOException("stand-in closed");
					}
				}
				if (found != null) {
					backoutCount = found.backoutCount;
					boolean remove = true;
					if (found.data.length > bufferLength) {
						cc = CC_WARNING;
						if ((options & 0x40) != 0) {
							rc = 2079; // TRUNCATED_MSG_ACCEPTED
						} else {
							rc = 2080; // TRUNCATED_MSG_FAILED: the message stays
							remove = false;
						}
					}
					if (remove) {
						boolean persistent = ByteBuffer.wrap(found.md).getInt(44) == 1;
						if ((options & 0x2) != 0 || ((options & 0x1000) != 0 && persistent)) {
							found.gotBy = this;
							uowGets.add(found);
						} else {
							queue.remove(found);
						}
					}
				}
			}
			if (found == null) {
				reply(req, CC_FAILED, 2033, hobj(req), new byte[0]); // NO_MSG_AVAILABLE
				return;
			}
			int returned = Math.min(found.data.length, bufferLength);
			ByteBuffer b = ByteBuffer.allocate(mdLength + gmoLength + 4 + returned);
			b.put(found.md, 0, mdLength).putInt(4, mdVersion).putInt(96, backoutCount);
			b.put(req, gmo, gmoLength);
			b.position(mdLength + 24);
			b.put(bytes(queueName, 48));
			if (gmoVersion >= 3) {
				b.putInt(mdLength + 96, returned);
			}
			b.position(mdLength + gmoLength);
			b.putInt(found.data.length).put(found.data, 0, returned);
			reply(req, cc, rc, hobj(req), b.array());
		}

		private Message first(List<Message> queue, byte[] msgId, byte[] correlId) {
			for (Message m : queue) {
				if (m.visible() && matches(msgId, m.md, 48) && matches(correlId, m.md, 72)) {
					return m;
				}
			}
			return null;
		}

		/** Commit makes puts visible and drops gets; backout drops puts and restores gets. */
		private void endUnitOfWork(boolean commit) {
			synchronized (queues) {
				for (Message m : uowPuts) {
					if (commit) {
						m.putBy = null;
					} else {
						m.queue.remove(m);
					}
				}
				for (Message m : uowGets) {
					if (commit) {
						m.queue.remove(m);
					} else {
						m.gotBy = null;
						m.backoutCount++;
					}
				}
				uowPuts.clear();
				uowGets.clear();
				queues.notifyAll();
			}
		}

		private byte[] newId() {
			return ByteBuffer.allocate(24).put(bytes("AMQ " + name, 16))
					.putLong(idCounter.incrementAndGet()).array();
		}

		/** Replies with the request's type + 0x10 and the API header, then the body. */
		private void reply(byte[] req, int cc, int rc, int hobj, byte[] body) throws IOException {
			ByteBuffer b = ByteBuffer.allocate(16 + body.length);
			b.putInt(44 + body.length).putInt(cc).putInt(rc).putInt(hobj).put(body);
			send((req[9] & 0xff) + 0x10, 0x30, b.array());
		}

		/** Sends one logical segment, split into pieces of at most the negotiated size. */
		private void send(int type, int flags, byte[] payload) throws IOException {
			int chunk = maxTransmission - 28;
			int offset = 0;
			ByteArrayOutputStream segments = new ByteArrayOutputStream();
			do {
				int n = Math.min(chunk, payload.length - offset);
				boolean first = offset == 0, last = offset + n == payload.length;
				int f = first && last ? flags : (first ? 0x10 : 0) | (last ? 0x20 : 0);
				ByteBuffer tsh = ByteBuffer.allocate(28);
				tsh.put(bytes("TSH ", 4)).putInt(28 + n).put((byte) 1).put((byte) type)
						.put((byte) f).put((byte) 0).putLong(0).putInt(273).putShort((short) 1208);
				segments.write(tsh.array());
				segments.write(payload, offset, n);
				offset += n;
			} while (offset < payload.length);
			out.write(segments.toByteArray());
			out.flush();
		}
	}

	private static int hobj(byte[] req) {
		return getInt(req, 40);
	}

	private static int getInt(byte[] b, int offset) {
		return ByteBuffer.wrap(b).getInt(offset);
	}

	private static String ascii(byte[] b, int offset, int length) {
		return new String(b, offset, length, StandardCharsets.US_ASCII);
	}

	/** The text in ASCII, blank-padded or cut to length. */
	private static byte[] bytes(String s, int length) {
		byte[] b = new byte[length];
		Arrays.fill(b, (byte) ' ');
		byte[] text = s.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(text, 0, b, 0, Math.min(length, text.length));
		return b;
	}

	private static boolean allZero(byte[] b, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			if (b[i] != 0) {
				return false;
			}
		}
		return true;
	}

	/** No id asked, or an all-zero id, matches any message. */
	private static boolean matches(byte[] id, byte[] md, int offset) {
		return id == null || allZero(id, 0, 24) || Arrays.equals(id, Arrays.copyOfRange(md, offset, offset + 24));
	}
}
