/*
 * Stands in for the event's server (www.meetingapp.example and the other hosts in stubs/hosts, plus
 * the link shortener and the tweet search the app calls), which can't be had. It answers the requests
 * the app's code makes, in the form that code reads, from the made-up event in stubs/server/data, and
 * keeps what the app posts in memory. See stubs/server/README.md.
 * Start from the project root: java stubs/server/StubServer.java [workdir]   (workdir: target/stubserver)
 */
import com.sun.net.httpserver.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class StubServer {
	static final Charset U8 = java.nio.charset.StandardCharsets.UTF_8, L1 = java.nio.charset.StandardCharsets.ISO_8859_1;
	static final Path DATA = Paths.get("stubs/server/data");
	static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("M/d/yyyy h:mm a", Locale.US);
	static final SecureRandom RND = new SecureRandom();
	record Reply(int code, String type, byte[] body, String location) {}

	static Path work;
	static Map<String, String> ev, cfg;
	static List<Map<String, String>> accounts, appUsers, messages, sessions, courses, presenters, presentations, posters,
			attendees, booths, tweets, pages, maps;
	// What the app posts, by account id
	static Map<String, Set<String>> favs = new HashMap<>(), boothFavs = new HashMap<>(), posterFavs = new HashMap<>();
	static Map<String, TreeMap<String, String[]>> notes = new HashMap<>(); // "presentation/slide" -> {notes, bookmark}
	static Map<String, byte[]> markups = new HashMap<>(); // "account/presentation/slide" -> drawn PNG
	static Map<String, String> devices = new LinkedHashMap<>(), shortToLong = new HashMap<>(), longToShort = new HashMap<>();
	static List<Map<String, String>> stats = new ArrayList<>(), exhibitorMessages = new ArrayList<>();
	static Map<String, Object[]> files = new HashMap<>(); // file name -> {width, height, label} or {seconds} (audio)
	static int mails;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		work = Paths.get(args.length > 0 ? args[0] : "target/stubserver");
		Files.createDirectories(work.resolve("mail"));
		try (DirectoryStream<Path> old = Files.newDirectoryStream(work.resolve("mail"))) {
			for (Path p : old) Files.delete(p);
		}
		load();
		makeKeys();
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(work.resolve("keystore.p12"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.http.port", 80)), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.https.port", 443)), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : List.of(http, https)) {
			s.createContext("/", StubServer::exchange);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("stub server ready");
	}

	/** A self-signed key for every host in stubs/hosts, and a trust store holding its certificate. */
	static void makeKeys() throws Exception {
		StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
		for (String line : Files.readAllLines(Paths.get("stubs/hosts"))) {
			String[] t = line.trim().split("\\s+");
			for (int i = 1; i < t.length && !t[0].startsWith("#"); i++) san.append(",dns:").append(t[i]);
		}
		String ks = work.resolve("keystore.p12").toString(), cer = work.resolve("stub.cer").toString(), ts = work.resolve("truststore.jks").toString();
		for (String f : List.of(ks, cer, ts)) Files.deleteIfExists(Paths.get(f));
		keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname",
				"CN=www.meetingapp.example, O=Event server replacement", "-ext", san.toString(), "-keystore", ks,
				"-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit");
		keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", ks, "-storepass", "changeit", "-file", cer);
		keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cer, "-keystore", ts, "-storetype", "JKS", "-storepass", "changeit");
	}

	static void keytool(String... a) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
		cmd.addAll(List.of(a));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
	}

	/** One data file: records are blocks of key=value lines between blank lines; # starts a comment. */
	static List<Map<String, String>> table(String name) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		Map<String, String> r = null;
		for (String line : Files.readAllLines(DATA.resolve(name + ".txt"), U8)) {
			int eq = line.indexOf('=');
			if (line.isBlank()) r = null;
			else if (!line.startsWith("#") && eq > 0) {
				if (r == null) rows.add(r = new LinkedHashMap<>());
				r.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		return rows;
	}

	static void load() throws IOException {
		ev = table("event").get(0);
		cfg = table("config").get(0);
		accounts = table("accounts"); appUsers = table("appusers"); messages = table("messages"); sessions = table("sessions");
		courses = table("courses"); presenters = table("presenters"); presentations = table("presentations");
		posters = table("posters"); attendees = table("attendees"); booths = table("exhibitors"); tweets = table("tweets");
		pages = table("pages"); maps = table("maps");
		// The files the server holds: slides, thumbnails and slide audio of each presentation, photos, logos, maps
		for (Map<String, String> p : presentations) {
			int n = num(p.get("presentationSlidesCount"));
			String base = ev.get("ClientID") + "-" + ev.get("EventID") + "-" + p.get("presentationID") + "-", title = p.get("presentationTitle");
			for (int i = 1; i <= n; i++) {
				String label = title + "\nSlide " + i + " of " + n;
				files.put(String.format("%s%03d.PNG", base, i), new Object[] {1024, 768, label});
				if ("1".equals(p.get("presentation2xSize"))) files.put(String.format("%s%03d@2x.PNG", base, i), new Object[] {2048, 1536, label});
				if ("1".equals(p.get("mp3Segments")))
					files.put(ev.get("ClientID") + "-" + ev.get("EventID") + "-" + p.get("harvPresID") + "-" + i + ".mp3", new Object[] {2 + i});
			}
			if (n > 0) files.put(base + "001.jpg", new Object[] {160, 120, title});
		}
		presenters.forEach(p -> file(p.get("presenterPhotoFileName"), 200, 200, p.get("presenterFullName")));
		posters.forEach(p -> file(p.get("posterPresenterPhoto"), 200, 200, p.get("posterPresenterName")));
		appUsers.forEach(u -> file(last(u.get("photo")), 200, 200, u.get("firstName") + " " + u.get("lastName")));
		booths.forEach(b -> file(b.get("companyLogoRastor"), 300, 150, b.get("companyName")));
		maps.forEach(m -> file(last(m.get("url")), 1200, 900, m.get("label")));
		tweets.forEach(t -> file(t.get("from_user") + ".png", 48, 48, "@" + t.get("from_user")));
		String[] dim = cfg.get("exMapDim").split("[,;]");
		file(last(cfg.get("exMapImage")), num(dim[0]), num(dim[1]), cfg.get("eventName") + "\nExhibit Hall");
		for (String k : List.of("sponsor1", "sponsor2", "sponsor3")) {
			String[] t = cfg.get(k).split(",");
			if (t.length >= 3) file(t[2], 640, 100, t[2].replaceAll("\\..*", ""));
		}
	}

	static void file(String name, int w, int h, String label) {
		if (!blank(name)) files.put(name, new Object[] {w, h, label});
	}

	static void exchange(HttpExchange x) throws IOException {
		Reply r;
		String host = Objects.toString(x.getRequestHeaders().getFirst("Host"), "").replaceAll(":\\d+$", "");
		try {
			URI u = x.getRequestURI();
			Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER); // ASP reads parameters in any case
			Map<String, byte[]> up = new HashMap<>();
			form(q, u.getRawQuery());
			byte[] body = x.getRequestBody().readAllBytes();
			String ct = Objects.toString(x.getRequestHeaders().getFirst("Content-Type"), "");
			if (ct.startsWith("multipart/form-data")) multipart(q, up, body, ct.substring(ct.indexOf("boundary=") + 9));
			else if (body.length > 0) form(q, new String(body, L1));
			String p = u.getPath(), lp = p.toLowerCase(Locale.ROOT), name = p.substring(p.lastIndexOf('/') + 1);
			if (lp.matches(".*\\.(png|jpg|jpeg|gif)")) r = image(name);
			else if (lp.endsWith(".mp3")) r = files.get(name) == null ? notFound() : new Reply(200, "audio/mpeg", mp3((Integer) files.get(name)[0]), null);
			else synchronized (StubServer.class) {
				r = route(x.getRequestMethod(), host, p, lp, q, up);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, "text/plain", ("Server error: " + e).getBytes(U8), null);
		}
		System.out.println(x.getRequestMethod() + " " + host + x.getRequestURI() + " -> " + r.code());
		if (r.location() != null) x.getResponseHeaders().set("Location", r.location());
		x.getResponseHeaders().set("Content-Type", r.type());
		x.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(r.body());
		}
	}

	static Reply route(String method, String host, String path, String p, Map<String, String> q, Map<String, byte[]> up) throws Exception {
		switch (p) {
			case "/app/connectioncheck.asp": return text("Quellwood");
			case "/app/accounts/launchpad2013-02.asp": return login(q);
			case "/app/accounts/accountcreatelimited2013-02.asp": return create(q);
			case "/app/accounts/accountquery.asp": return retrieve(q);
			case "/app/accounts/accountfix.asp": return names(q.get("AccountID"));
			case "/app/accounts/unlock1.asp": return unlock(q);
			case "/app/events/eventinfo2013-04.asp":
				if (!ours(q)) return notFound();
				return xml("eventInfo", fields(cfg) + "<pages>" + rows("page", pages) + "</pages><maps>" + rows("map", maps) + "</maps>");
			case "/app/schedules/docking7schedule.asp":
				return ours(q) ? xml("eventInformation", rows("scheduleData", schedule()) + rows("courseData", courses) + rows("sessionData", sessionRows())) : notFound();
			case "/app/schedules/docking7presenters.asp": return ours(q) ? xml("eventInformation", rows("presenterData", presenterRows())) : notFound();
			case "/app/schedules/docking7presentations.asp": return ours(q) ? xml("eventInformation", rows("presentationData", presentationRows(q.get("AccountID")))) : notFound();
			case "/app/schedules/docking4turbo.asp", "/app/schedules/docking3.asp":
				return ours(q) ? xml("eventInformation", rows("scheduleData", schedule()) + rows("courseData", courses) + rows("sessionData", sessionRows())
						+ rows("presenterData", presenterRows()) + rows("presentationData", presentationRows(null))) : notFound();
			case "/app/posters/posterdocking2013-04.asp": return ours(q) ? xml("eventInformation", rows("posterData", posterRows())) : notFound();
			case "/app/attendees/attendeedocking2013-02.asp": return ours(q) ? xml("attendeeInformation", rows("Atendee", attendees)) : notFound();
			case "/app/schedules/dockingex2013-02.asp": return ours(q) ? xml("exhibitorData", rows("boothData", booths)) : notFound();
			case "/app/appusers/appusers2013-01.asp":
				return ours(q) ? xml("appusers", rows("appuser", filter(appUsers, u -> !"0".equals(u.get("_asf"))))) : notFound();
			case "/app/appusers/appuserpush2013-01.asp": return profile(q);
			case "/app/messages/messages2013-01.asp": return ours(q) ? xml("messages", rows("message", messageRows(q))) : notFound();
			case "/app/messages/messagepush2013-01.asp": return message(q);
			case "/app/notes/notespushwithimage.asp": return note(q, up);
			case "/app/notes/summarylauncher.asp": {
				Map<String, String> a = find(accounts, "AccountKey", q.get("AccountKey"));
				return a == null ? new Reply(404, "text/html; charset=utf-8", page("Summary", "<p>No account has this Access Key.</p>").getBytes(U8), null)
						: text(page(cfg.get("eventName") + ": my summary", summary(a)));
			}
			case "/app/notes/summarylauncheremail.asp": {
				Map<String, String> a = find(accounts, "AccountKey", q.get("AccountKey"));
				if (a == null) return text("0");
				mail(a.get("AccountEmail"), cfg.get("eventName") + ": your notes summary", summary(a));
				return text("1");
			}
			case "/app/notes/markup.asp": {
				Map<String, String> a = find(accounts, "AccountKey", q.get("AccountKey"));
				byte[] png = a == null ? null : markups.get(a.get("AccountID") + "/" + q.get("presentationID") + "/" + q.get("slide"));
				return png == null ? notFound() : new Reply(200, "image/png", png, null);
			}
			case "/app/planner/favpush.asp": return fav(q, favs, presentations, "presentationID", q.get("presentationID"), q.get("isScheduled"));
			case "/app/planner/favpushex.asp": return fav(q, boothFavs, booths, "boothID", q.get("boothID"), q.get("isScheduled"));
			case "/app/posters/posternotespushwithimage.asp": return fav(q, posterFavs, posters, "posterID", q.get("posterid"), q.get("posterBookmark"));
			case "/app/exhibitors/exhibitorssendmessage.asp": return exhibitorInfo(q);
			case "/app/stats/statspush.asp":
				if (!ours(q)) return notFound();
				stats.add(new LinkedHashMap<>(q));
				return text("POST".equals(method) ? "PostAccepted" : "Quellwood");
			case "/app/notifications/deviceinfoandroid2013-02.asp": {
				Map<String, String> a = find(accounts, "AccountID", q.get("AccountID"));
				if (a == null || blank(q.get("deviceId")) || !ours(q)) return text("Unknown device or account");
				devices.put(q.get("deviceId"), a.get("AccountID"));
				return text("Quellwood");
			}
			case "/2013/app/tweets.asp": return share(q);
			case "/v3/shorten": return shorten(q);
			case "/search.json": return search(q);
			case "/search": return text(page("Twitter search: " + nz(q.get("q")), tweetList(hits(q.get("q"), null))));
			case "/": return text(page(cfg.get("eventName"), site()));
		}
		if (p.endsWith("/launchpad3.asp")) return login(q);
		if (p.endsWith("/accountquery2.asp")) return retrieve(q);
		Matcher status = Pattern.compile("/([^/]+)/status/(\\d+)").matcher(path);
		if (status.matches()) {
			List<Map<String, String>> t = filter(tweets, m -> m.get("id_str").equals(status.group(2)) && m.get("from_user").equals(status.group(1)));
			return t.isEmpty() ? notFound() : text(page("@" + status.group(1), tweetList(t)));
		}
		String code = shortToLong.get(path.substring(1));
		return code != null ? new Reply(301, "text/plain", new byte[0], code) : notFound();
	}

	// ---- accounts ----

	static Reply login(Map<String, String> q) {
		Map<String, String> a = find(accounts, "AccountEmail", q.get("Username"));
		if (a == null) return account(null, "No account was found for " + nz(q.get("Username")) + ".");
		if (!a.get("AccountKey").equalsIgnoreCase(nz(q.get("Password")).trim())) return account(null, "The Access Key you entered is not correct. Please try again.");
		if (!ev.get("EventID").equals(q.get("eventID"))) return account(null, "This account is not registered for this event.");
		a.put("AccountLoginsApp", "" + (num(a.get("AccountLoginsApp")) + 1));
		a.put("AccountDateLastLoginApp", now());
		a.putIfAbsent("AccountDateFirstUsed", now());
		return account(a, null);
	}

	static Reply create(Map<String, String> q) throws IOException {
		String f = nz(q.get("FirstName")).trim(), l = nz(q.get("LastName")).trim(), m = nz(q.get("Email")).trim();
		if (f.isEmpty() || l.isEmpty() || !m.contains("@")) return account(null, "Please enter your first name, last name and e-mail address.");
		if (!ev.get("EventID").equals(q.get("EventID")) || !ev.get("EventCode").equalsIgnoreCase(nz(q.get("EventCode")).trim()))
			return account(null, "The event code you entered is not valid for this event.");
		if (find(accounts, "AccountEmail", m) != null)
			return account(null, "An account already exists for " + m + ". Use the forgotten Access Key link to have it sent to you.");
		Map<String, String> a = new LinkedHashMap<>();
		a.put("AccountID", "" + (accounts.stream().mapToInt(x -> num(x.get("AccountID"))).max().orElse(5000) + 1));
		String key;
		do {
			key = "";
			for (int i = 0; i < 6; i++) key += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RND.nextInt(32));
		} while (find(accounts, "AccountKey", key) != null);
		a.put("AccountKey", key);
		a.put("AccountEmail", m);
		a.put("AccountFirstName", f);
		a.put("AccountLastName", l);
		a.put("AccountAccessLevel", ev.get("NewAccountLevel"));
		a.put("AccountEventID", ev.get("EventID"));
		a.put("AccountClientID", ev.get("ClientID"));
		a.put("AccountDateCreated", now());
		accounts.add(a);
		mail(m, "Your " + cfg.get("eventName") + " account", "<p>Welcome, " + esc(f) + ". Your Access Key is <b>" + key + "</b>.</p>");
		return account(a, null);
	}

	static Reply retrieve(Map<String, String> q) throws IOException {
		Map<String, String> a = find(accounts, "AccountEmail", q.get("Email"));
		if (a == null || !ev.get("EventID").equals(q.get("EventID"))) return text("0");
		mail(a.get("AccountEmail"), "Your Access Key", "<p>Your Access Key for " + esc(cfg.get("eventName")) + " is <b>" + a.get("AccountKey") + "</b>.</p>");
		return text("1");
	}

	/** First and last name as "First;Last"; an account without them takes them from the registration list. */
	static Reply names(String id) {
		Map<String, String> a = find(accounts, "AccountID", id), t;
		if (a == null) return text("");
		if ((blank(a.get("AccountFirstName")) || blank(a.get("AccountLastName"))) && (t = find(attendees, "_email", a.get("AccountEmail"))) != null) {
			a.put("AccountFirstName", t.get("firstName"));
			a.put("AccountLastName", t.get("lastName"));
		}
		return text(blank(a.get("AccountFirstName")) || blank(a.get("AccountLastName")) ? "" : a.get("AccountFirstName") + ";" + a.get("AccountLastName"));
	}

	static Reply unlock(Map<String, String> q) {
		Map<String, String> a = find(accounts, "AccountID", q.get("AccountID"));
		if (a == null) return account(null, "No account was found.");
		if (!ev.get("UnlockCode").equalsIgnoreCase(nz(q.get("UnlockCode")).trim())) return account(null, "The unlock code you entered is not valid.");
		a.put("AccountAccessLevel", "Premium");
		return account(a, null);
	}

	static final String[][] SHARE = {{"FirstName", "firstName"}, {"LastName", "lastName"}, {"Position", "position"},
			{"Organization", "organization"}, {"City", "city"}, {"State", "state"}, {"Country", "country"},
			{"TelephoneCell", "cellPhone"}, {"TelephoneOffice", "officePhone"}, {"Email", "email"}};

	/** AccountHandler's document: the account's details (plain text), or the error it shows. */
	static Reply account(Map<String, String> a, String error) {
		StringBuilder b = new StringBuilder();
		if (error != null) b.append("<accountErrors>").append(esc(error)).append("</accountErrors>");
		else {
			Map<String, String> d = new LinkedHashMap<>(a), u = find(appUsers, "accountID", a.get("AccountID"));
			d.put("AccountStatus", "Active");
			for (String[] s : SHARE) if (u != null) d.put("AccountShare" + s[0], nz(u.get(s[1])));
			d.put("AccountShareFlag", u != null && !"0".equals(u.get("_asf")) ? "1" : "0");
			b.append("<AccountDetails>");
			d.forEach((k, v) -> b.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>'));
			b.append("</AccountDetails>");
		}
		return xml("launchpad", b.toString());
	}

	// ---- what the app posts ----

	static Reply profile(Map<String, String> q) {
		Map<String, String> a = find(accounts, "AccountID", q.get("accountID")), u = find(appUsers, "accountID", q.get("accountID"));
		if (a == null || !ours(q)) return text("Profile not accepted: unknown account");
		if (u == null) {
			appUsers.add(u = new LinkedHashMap<>());
			u.put("accountID", a.get("AccountID"));
			u.put("photo", "");
		}
		for (String[] s : SHARE) u.put(s[1], nz(q.get("organization".equals(s[1]) ? "org" : s[1])));
		u.put("_asf", nz(q.get("asf")));
		return text("PostAccepted");
	}

	static Reply message(Map<String, String> q) {
		Map<String, String> from = find(accounts, "AccountID", q.get("accountID")), to = find(accounts, "AccountID", q.get("accountTO"));
		if (from == null || to == null || blank(q.get("msg")) || !ours(q)) return text("Message not accepted: unknown account or empty message");
		if (blank(q.get("guid")) || find(messages, "_guid", q.get("guid")) == null) { // a repeated post (same guid) is kept once
			Map<String, String> m = new LinkedHashMap<>();
			m.put("id", "" + (messages.stream().mapToInt(x -> num(x.get("id"))).max().orElse(0) + 1));
			m.put("_from", from.get("AccountID"));
			m.put("_to", to.get("AccountID"));
			m.put("title", nz(q.get("title")));
			m.put("msg", q.get("msg"));
			m.put("_link", nz(q.get("link")));
			m.put("_guid", nz(q.get("guid")));
			m.put("sentUnixTimeStamp", "" + Instant.now().getEpochSecond());
			messages.add(m);
		}
		return text("PostAccepted");
	}

	/** A slide's notes, bookmark and drawing (multipart, as Uploader.postFile sends it). */
	static Reply note(Map<String, String> q, Map<String, byte[]> up) {
		Map<String, String> a = find(accounts, "AccountKey", q.get("accountKey"));
		String pid = q.get("presentationID"), slide = q.get("presentationSlideNumber");
		if (a == null || find(presentations, "presentationID", pid) == null || num(slide) < 1)
			return new Reply(403, "text/plain", "Unknown account, presentation or slide".getBytes(U8), null);
		notes.computeIfAbsent(a.get("AccountID"), k -> new TreeMap<>())
				.put(pid + "/" + String.format("%03d", num(slide)), new String[] {nz(q.get("presentationSlideNotes")), nz(q.get("presentationSlideBookmark"))});
		byte[] png = up.get("UploadSlot1");
		String key = a.get("AccountID") + "/" + pid + "/" + num(slide);
		if (png != null && png.length > 0) markups.put(key, png);
		else markups.remove(key);
		return text("PostAccepted");
	}

	/** A bookmark push (presentation, booth or poster): kept for the account; "Quellwood" is the success body. */
	static Reply fav(Map<String, String> q, Map<String, Set<String>> to, List<Map<String, String>> items, String idKey, String id, String on) {
		Map<String, String> a = find(accounts, "AccountKey", q.get("accountKey"));
		if (a == null || !a.get("AccountID").equals(q.get("accountID")) || !ours(q) || find(items, idKey, id) == null) return text("Invalid account or item");
		Set<String> s = to.computeIfAbsent(a.get("AccountID"), k -> new LinkedHashSet<>());
		if ("1".equals(on)) s.add(id);
		else s.remove(id);
		return text("Quellwood");
	}

	static Reply exhibitorInfo(Map<String, String> q) throws IOException {
		Map<String, String> a = find(accounts, "AccountKey", q.get("AccountKey")), b = find(booths, "companyID", q.get("companyID"));
		if (a == null || b == null || !ours(q)) return text("Message not accepted: unknown account or exhibitor");
		String msg = dec(nz(q.get("exhibitorMessage"))); // the app URL-encodes it before posting
		Map<String, String> u = find(appUsers, "accountID", a.get("AccountID")), m = new LinkedHashMap<>();
		m.put("from", a.get("AccountID"));
		m.put("companyID", b.get("companyID"));
		m.put("message", msg);
		exhibitorMessages.add(m);
		StringBuilder s = new StringBuilder("<p>An attendee of " + esc(cfg.get("eventName")) + " asked for information:</p><p>");
		s.append(esc(nz(a.get("AccountFirstName")) + " " + nz(a.get("AccountLastName")))).append("<br>").append(esc(a.get("AccountEmail")));
		if (u != null) for (String k : List.of("position", "organization", "city", "state", "country", "officePhone", "cellPhone"))
			if (!blank(u.get(k))) s.append("<br>").append(esc(u.get(k)));
		mail(b.get("_email"), "Information request from booth " + b.get("companyBoothNumber"), s + "</p><p>" + esc(msg) + "</p>");
		return text("PostAccepted");
	}

	// ---- the event's data ----

	static boolean ours(Map<String, String> q) {
		return ev.get("EventID").equals(q.get("EventID"));
	}

	static List<Map<String, String>> schedule() {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> p : presentations) {
			int o = 0;
			for (String id : nz(p.get("_presenters")).split(",")) {
				if (id.isBlank()) continue;
				Map<String, String> s = new LinkedHashMap<>();
				s.put("scheduleID", p.get("presentationID") + "0" + ++o);
				s.put("scheduleEventID", ev.get("EventID"));
				s.put("scheduleClientID", ev.get("ClientID"));
				s.put("scheduleSessionID", p.get("sessionID"));
				s.put("schedulePresentationID", p.get("presentationID"));
				s.put("schedulePresenterID", id.trim());
				s.put("schedulePresenterRole", o == 1 ? "Speaker" : "Co-Speaker");
				s.put("schedulePresenterOrder", "" + o);
				s.put("scheduleCode", p.get("scheduleCode"));
				s.put("scheduleDate", p.get("presentationDate"));
				s.put("scheduleTimeStart", p.get("presentationTimeStart"));
				s.put("scheduleTimeEnd", p.get("presentationTimeEnd"));
				out.add(s);
			}
		}
		return out;
	}

	static List<Map<String, String>> sessionRows() {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> s : sessions) {
			Map<String, String> r = new LinkedHashMap<>(s);
			r.put("sessionEventID", ev.get("EventID"));
			r.put("sessionClientID", ev.get("ClientID"));
			r.put("sessionTimeStartUnixTime", unix(s.get("_date") + " " + s.get("sessionTimeStart")));
			r.put("sessionTimeEndUnixTime", unix(s.get("_date") + " " + s.get("sessionTimeEnd")));
			out.add(r);
		}
		return out;
	}

	static List<Map<String, String>> presenterRows() {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> p : presenters) {
			Map<String, String> r = new LinkedHashMap<>(p);
			r.put("presenterClientID", ev.get("ClientID"));
			out.add(r);
		}
		return out;
	}

	/** Presentations with the account's bookmarks (none without an account). */
	static List<Map<String, String>> presentationRows(String accountId) {
		Set<String> f = favs.getOrDefault(nz(accountId), Set.of());
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> p : presentations) {
			Map<String, String> r = new LinkedHashMap<>(p), s = find(sessions, "sessionID", p.get("sessionID"));
			r.put("presentationEventID", ev.get("EventID"));
			r.put("presentationClientID", ev.get("ClientID"));
			r.put("presentationSlidesLocation", ev.get("SlidesLocation"));
			r.put("presentationTimeStartUNIX", unix(p.get("presentationDate") + " " + p.get("presentationTimeStart")));
			r.put("presentationTimeEndUNIX", unix(p.get("presentationDate") + " " + p.get("presentationTimeEnd")));
			r.put("sessionName", s == null ? "" : s.get("sessionName"));
			r.put("sessionNumber", s == null ? "" : s.get("sessionNumber"));
			r.put("bookmarked", f.contains(p.get("presentationID")) ? "1" : "0");
			out.add(r);
		}
		return out;
	}

	static List<Map<String, String>> posterRows() {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> p : posters) {
			Map<String, String> r = new LinkedHashMap<>(p);
			r.put("posterStartTimeUNIX", unix(p.get("posterDate") + " " + p.get("posterStartTime")));
			out.add(r);
		}
		return out;
	}

	/** The account's messages newer than MessageID. */
	static List<Map<String, String>> messageRows(Map<String, String> q) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> m : filter(messages, m -> m.get("_to").equals(q.get("AccountID")) && num(m.get("id")) > num(q.get("MessageID")))) {
			Map<String, String> r = new LinkedHashMap<>(m);
			r.putIfAbsent("sentUnixTimeStamp", unix(m.get("_sent")));
			r.put("viewed", "0");
			out.add(r);
		}
		return out;
	}

	// ---- pages: summary, share page, event site, tweets ----

	static String summary(Map<String, String> a) {
		String id = a.get("AccountID");
		StringBuilder b = new StringBuilder("<p>" + esc(nz(a.get("AccountFirstName")) + " " + nz(a.get("AccountLastName"))) + " (" + esc(a.get("AccountEmail")) + ")</p><h2>My Plan</h2><ul>");
		for (String p : favs.getOrDefault(id, Set.of())) {
			Map<String, String> r = find(presentations, "presentationID", p);
			b.append("<li>").append(esc(r.get("presentationDate") + " " + r.get("presentationTimeStart") + " - " + r.get("presentationTitle") + " (" + r.get("presentationRoom") + ")")).append("</li>");
		}
		b.append("</ul><h2>Bookmarked exhibitors</h2><ul>");
		for (String x : boothFavs.getOrDefault(id, Set.of())) b.append("<li>").append(esc(find(booths, "boothID", x).get("companyName"))).append("</li>");
		b.append("</ul><h2>Bookmarked posters</h2><ul>");
		for (String x : posterFavs.getOrDefault(id, Set.of())) b.append("<li>").append(esc(find(posters, "posterID", x).get("posterTitle"))).append("</li>");
		b.append("</ul><h2>Notes</h2>");
		String last = null;
		for (Map.Entry<String, String[]> n : notes.getOrDefault(id, new TreeMap<>()).entrySet()) {
			String[] k = n.getKey().split("/");
			int slide = num(k[1]);
			if (!k[0].equals(last)) b.append(last == null ? "" : "</ul>").append("<h3>").append(esc(find(presentations, "presentationID", k[0]).get("presentationTitle"))).append("</h3><ul>");
			last = k[0];
			b.append("<li>Slide ").append(slide).append("1".equals(n.getValue()[1]) ? " (bookmarked)" : "").append(": ").append(esc(n.getValue()[0]));
			if (markups.containsKey(id + "/" + k[0] + "/" + slide))
				b.append(" <a href=\"https://www.meetingapp.example/app/notes/markup.asp?AccountKey=").append(a.get("AccountKey"))
						.append("&amp;presentationID=").append(k[0]).append("&amp;slide=").append(slide).append("\">drawing</a>");
			b.append("</li>");
		}
		return b.append(last == null ? "<p>No notes yet.</p>" : "</ul>").toString();
	}

	/** The page a share link leads to: the presentation, booth, speaker or poster it names. */
	static Reply share(Map<String, String> q) {
		Map<String, String> r;
		if ((r = find(presentations, "presentationID", q.get("PresentationID"))) != null)
			return text(page(r.get("presentationTitle"), "<p>" + esc(r.get("presentationDate") + " " + r.get("presentationTimeStart") + " - "
					+ r.get("presentationTimeEnd") + ", " + r.get("presentationRoom")) + "</p><p>" + esc(r.get("presentationAbstractText")) + "</p>"));
		if ((r = find(booths, "boothID", q.get("BoothID"))) != null)
			return text(page(r.get("companyName"), "<p>Booth " + esc(r.get("companyBoothNumber")) + "</p><p>" + esc(r.get("companyDescriptionLong")) + "</p>"));
		if ((r = find(presenters, "presenterID", q.get("PresenterID"))) != null)
			return text(page(r.get("presenterFullName"), "<p>" + esc(r.get("presenterPosition") + ", " + r.get("presenterOrganization")) + "</p><p>" + esc(r.get("presenterBiography")) + "</p>"));
		if ((r = find(posters, "posterID", q.get("PosterID"))) != null)
			return text(page(r.get("posterTitle"), "<p>" + esc(r.get("posterPresenterName")) + "</p><p>" + esc(r.get("posterAbstract")) + "</p>"));
		return notFound();
	}

	/** The link shortener (api.bit.ly/v3/shorten ... &format=txt): one short link per long URL, resolved by a redirect. */
	static Reply shorten(Map<String, String> q) {
		String uri = q.get("uri");
		// Only uri is read: the login and apiKey that bit.ly's v3 API requires are neither read
		// nor checked here.
		if (blank(uri)) return new Reply(500, "text/plain", "MISSING_ARG_URI".getBytes(U8), null);
		String code = longToShort.get(uri);
		while (code == null) {
			// Codes are lowercase base 36 with at most six characters, since 2176782336 is 36 to
			// the sixth power; bit.ly's own codes also use capital letters.
			String c = Long.toString(Math.abs(RND.nextLong()) % 2176782336L, 36);
			if (!shortToLong.containsKey(c)) {
				shortToLong.put(code = c, uri);
				longToShort.put(uri, c);
			}
		}
		return text("http://bit.ly/" + code);
	}

	static List<Map<String, String>> hits(String query, String maxId) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> t : tweets) {
			String all = (t.get("text") + " " + t.get("from_user")).toLowerCase(Locale.ROOT);
			boolean ok = maxId == null || Long.parseLong(t.get("id_str")) <= Long.parseLong(maxId);
			for (String w : nz(query).toLowerCase(Locale.ROOT).split("\\s+")) ok &= all.contains(w);
			if (ok) out.add(t);
		}
		out.sort((x, y) -> Long.compare(Long.parseLong(y.get("id_str")), Long.parseLong(x.get("id_str"))));
		return out;
	}

	/** The tweet search (search.json): "results", and "next_page" while more are left; rpp defaults to 5. */
	static Reply search(Map<String, String> q) {
		if (blank(q.get("q"))) return new Reply(403, "application/json", "{\"error\":\"You must enter a query.\"}".getBytes(U8), null);
		List<Map<String, String>> all = hits(q.get("q"), blank(q.get("max_id")) ? null : q.get("max_id"));
		// Without rpp this gives 5 results a page, whereas Twitter's search.json gave 15.
		int page = Math.max(1, num(q.get("page"))), rpp = blank(q.get("rpp")) ? 5 : Math.max(1, num(q.get("rpp")));
		String max = blank(q.get("max_id")) ? (all.isEmpty() ? "0" : all.get(0).get("id_str")) : q.get("max_id");
		// The response has only these keys plus results and next_page; Twitter's response also
		// carried completed_in, refresh_url and since_id.
		StringBuilder b = new StringBuilder("{\"max_id\":" + max + ",\"max_id_str\":\"" + max + "\",\"page\":" + page + ",\"query\":" + js(URLEncoder.encode(q.get("q"), U8))
				+ ",\"results_per_page\":" + rpp + ",\"results\":[");
		for (int i = (page - 1) * rpp; i < Math.min(all.size(), page * rpp); i++) {
			Map<String, String> t = all.get(i);
			// Each result carries only these five fields, whereas Twitter's also held
			// from_user_id, to_user, iso_language_code, source and metadata; Twitter served
			// profile images from its twimg.com hosts, not under search.twitter.com.
			b.append(i > (page - 1) * rpp ? "," : "").append("{\"created_at\":").append(js(t.get("created_at"))).append(",\"from_user\":").append(js(t.get("from_user")))
					.append(",\"id\":").append(t.get("id_str")).append(",\"id_str\":").append(js(t.get("id_str")))
					.append(",\"profile_image_url\":").append(js("http://search.twitter.com/profile_images/" + t.get("from_user") + ".png"))
					.append(",\"text\":").append(js(t.get("text"))).append('}');
		}
		b.append(']');
		if (all.size() > page * rpp)
			b.append(",\"next_page\":").append(js("?page=" + (page + 1) + "&max_id=" + max + "&q=" + URLEncoder.encode(q.get("q"), U8) + "&rpp=" + rpp));
		return new Reply(200, "application/json; charset=utf-8", b.append('}').toString().getBytes(U8), null);
	}

	static String tweetList(List<Map<String, String>> ts) {
		StringBuilder b = new StringBuilder("<ul>");
		for (Map<String, String> t : ts) b.append("<li><b>@").append(esc(t.get("from_user"))).append("</b> ").append(esc(t.get("text"))).append(" <i>").append(esc(t.get("created_at"))).append("</i></li>");
		return b.append("</ul>").toString();
	}

	static String site() {
		StringBuilder b = new StringBuilder("<p>" + esc(cfg.get("eventCity") + ", " + cfg.get("eventState")) + "</p><h2>Sessions</h2><ul>");
		for (Map<String, String> s : sessions) b.append("<li>").append(esc(s.get("_date") + " " + s.get("sessionTimeStart") + " - " + s.get("sessionName"))).append("</li>");
		b.append("</ul>");
		for (Map<String, String> p : pages) if ("0".equals(p.get("type"))) b.append(p.get("info"));
		return b.toString();
	}

	// ---- images and audio ----

	static Reply image(String name) throws IOException {
		Object[] f = files.get(name);
		Matcher m = Pattern.compile("(.+)-(.*)px\\.png").matcher(name);
		Map<String, String> p;
		if (f == null && m.matches() && (p = find(posters, "posterHarvesterPID", m.group(1))) != null && "1".equals(p.get("posterExists"))) {
			int w = m.group(2).matches("\\d{2,4}") ? Integer.parseInt(m.group(2)) : 1024;
			f = new Object[] {w, w * 3 / 4, p.get("posterTitle") + "\nPoster " + p.get("posterNumber")};
		}
		if (f == null || f.length < 3) return notFound();
		int w = (Integer) f[0], h = (Integer) f[1];
		boolean jpg = !name.toLowerCase(Locale.ROOT).endsWith(".png");
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.8f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.drawRect(w / 20, h / 20, w - w / 10, h - h / 10);
		try {
			String[] lines = ((String) f[2]).split("\n");
			int len = Arrays.stream(lines).mapToInt(String::length).max().orElse(1);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(6, Math.min(h / (2 + 2 * lines.length), 14 * w / (10 * Math.max(len, 1))))));
			FontMetrics fm = g.getFontMetrics();
			for (int i = 0; i < lines.length; i++)
				g.drawString(lines[i], (w - fm.stringWidth(lines[i])) / 2, h / 2 + (2 * i - lines.length + 1) * fm.getHeight() / 2 + fm.getAscent() / 2);
		} catch (Throwable noFonts) { // the image stays a plain colour
		}
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, jpg ? "jpg" : "png", o);
		return new Reply(200, jpg ? "image/jpeg" : "image/png", o.toByteArray(), null);
	}

	/** MPEG-1 Layer III, 32 kHz mono 32 kbit/s: 144-byte frames whose empty granules decode as silence. */
	static byte[] mp3(int seconds) {
		byte[] b = new byte[(seconds * 32000 / 1152 + 1) * 144];
		for (int i = 0; i < b.length; i += 144) {
			b[i] = (byte) 0xFF;
			b[i + 1] = (byte) 0xFB;
			b[i + 2] = 0x18;
			b[i + 3] = (byte) 0xC4;
		}
		return b;
	}

	// ---- helpers ----

	static void mail(String to, String subject, String html) throws IOException {
		Files.writeString(work.resolve("mail").resolve(String.format("%03d-%s.txt", ++mails, to.replaceAll("[^A-Za-z0-9@._-]", "_"))),
				"To: " + to + "\nSubject: " + subject + "\nContent-Type: text/html; charset=utf-8\n\n" + html + "\n", U8);
		System.out.println("mail to " + to + ": " + subject);
	}

	static void form(Map<String, String> q, String s) {
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	/** multipart/form-data as Uploader and FormPost write it (every part closed by the next boundary line; text in UTF-8). */
	static void multipart(Map<String, String> q, Map<String, byte[]> up, byte[] body, String boundary) {
		for (String part : new String(body, L1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find()) continue;
			String v = part.substring(h + 4);
			if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
			if (part.substring(0, h).contains("filename=")) up.put(m.group(1), v.getBytes(L1));
			else q.put(m.group(1), new String(v.getBytes(L1), U8));
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, U8);
		} catch (Exception e) {
			return s;
		}
	}

	static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
		for (Map<String, String> r : rows) if (value != null && r.get(key) != null && r.get(key).trim().equalsIgnoreCase(value.trim())) return r;
		return null;
	}

	static List<Map<String, String>> filter(List<Map<String, String>> rows, Predicate<Map<String, String>> p) {
		return rows.stream().filter(p).collect(java.util.stream.Collectors.toList());
	}

	/** Records as XML elements whose children are the fields, Base64 as CustomHandler decodes them; _keys stay here. */
	static String rows(String element, List<Map<String, String>> rows) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> r : rows) b.append('<').append(element).append('>').append(fields(r)).append("</").append(element).append('>');
		return b.toString();
	}

	static String fields(Map<String, String> r) {
		StringBuilder b = new StringBuilder();
		r.forEach((k, v) -> {
			if (!k.startsWith("_")) b.append('<').append(k).append('>').append(Base64.getEncoder().encodeToString(nz(v).getBytes(U8))).append("</").append(k).append('>');
		});
		return b.toString();
	}

	static String unix(String when) {
		try {
			return "" + LocalDateTime.parse(nz(when).trim(), WHEN).atZone(ZoneId.of(ev.get("TimeZone"))).toEpochSecond();
		} catch (Exception e) { // no date or time
			return "";
		}
	}

	static String now() {
		return LocalDateTime.now(ZoneId.of(ev.get("TimeZone"))).format(WHEN);
	}

	static Reply xml(String root, String inner) {
		return new Reply(200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root + ">" + inner + "</" + root + ">").getBytes(U8), null);
	}

	static Reply text(String s) {
		return new Reply(200, "text/html; charset=utf-8", s.getBytes(U8), null);
	}

	static Reply notFound() {
		return new Reply(404, "text/plain", "Not Found".getBytes(U8), null);
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	static String esc(String s) {
		return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String js(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : nz(s).toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
		return b.append('"').toString();
	}

	static String last(String url) {
		return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
	}

	static int num(String s) {
		try {
			return Integer.parseInt(nz(s).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean blank(String s) {
		return s == null || s.isBlank();
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}
}
