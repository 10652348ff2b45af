/*
 * A stand-in for the CRM server, used by the tests and the start command. It listens on a loopback
 * port, asks for HTTP Basic credentials on the app's URL (scheme://host:port + suffix) and hands
 * out a JSESSIONID session cookie, and builds the XML pages the Android client reads from a small
 * in-memory data set (accounts, contacts, appointments, a picklist, attachment files). It also
 * takes the client's form and multipart posts, the interaction-log post and the identity-store
 * JSON requests of the sign-in SDK.
 */
package crmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CrmServer {
  public static final String USER = "demo";
  public static final String PASSWORD = "demo1234";
  public static final String DEFAULT_SUFFIX = "/crm";

  private static final int PAGE_SIZE = 5;
  private static final String DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
  private static final String[] INDUSTRIES = {"Software", "Manufacturing", "Retail", "Finance", "Healthcare", "Energy"};
  private static final String[] TYPES = {"Customer", "Prospect", "Partner"};
  private static final String[] TAGS = {"Key", "Strategic", "Reference", "At risk"};
  private static final byte[] PNG = Base64.getDecoder().decode(
      "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mMwLt9NEmIY1TCqYfhqAABDDmUQN0mAKwAAAABJRU5ErkJggg==");

  private final String _suffix;
  private final int _requestedPort;
  private HttpServer _server;
  private ExecutorService _executor;
  private boolean _allowContinuousScroll;
  private final Set<String> _sessions = ConcurrentHashMap.newKeySet();
  private final Map<String, Map<String, String>> _state = new HashMap<>();
  private final Map<String, Map<String, String>> _drafts = new HashMap<>();
  private final Entity _accounts = new Entity("Account", f("Name", "Name", "text"), f("Type", "Type", "one", TYPES),
      f("Industry", "Industry", "one", INDUSTRIES), f("Phone", "Phone", "text"), f("Email", "Email", "text"),
      f("Website", "Web site", "text"), f("Street", "Street", "text"), f("City", "City", "text"),
      f("Revenue", "Annual revenue", "number"), f("Employees", "Employees", "number"), f("Active", "Active", "boolean"),
      f("Since", "Customer since", "date"), f("NextReview", "Next review", "dateTime"),
      f("Description", "Description", "textarea"), f("Notes", "Notes", "richText"),
      f("Summary", "Summary", "richTextArea"), f("Tags", "Tags", "many", TAGS),
      f("PrimaryContact", "Primary contact", "lov"), f("KeyContacts", "Key contacts", "lovMany"),
      f("Latitude", "Latitude", "hidden"), f("Longitude", "Longitude", "hidden"));
  private final Entity _contacts = new Entity("Contact", f("Name", "Name", "text"), f("Title", "Title", "text"),
      f("Email", "Email", "text"), f("Phone", "Phone", "text"), f("AccountId", "Account", "hidden"));
  private final Entity _appointments = new Entity("Appointment", f("Subject", "Subject", "text"),
      f("Location", "Location", "text"), f("Start", "Start", "dateTime"), f("End", "End", "dateTime"),
      f("AllDay", "All day", "boolean"), f("AccountId", "Account", "hidden"));
  private final List<Attachment> _files = new ArrayList<>();
  private final List<String[]> _interactions = new ArrayList<>();
  private final Map<String, String> _groups = new TreeMap<>();
  private final Map<String, List<String>> _members = new TreeMap<>();
  private final Map<String, String[]> _users = new TreeMap<>();

  public CrmServer() { this(0, DEFAULT_SUFFIX); }

  /**
   * @param port the loopback port, 0 for an ephemeral one
   * @param suffix the path of the app's URL, the suffix of res/raw/settings_connection (e.g. "/crm")
   */
  public CrmServer(int port, String suffix) {
    _requestedPort = port;
    _suffix = suffix.endsWith("/") ? suffix.substring(0, suffix.length() - 1) : suffix;
    _seed();
  }

  public void start() throws IOException {
    _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), _requestedPort), 0);
    _server.createContext("/", this::_handle);
    _executor = Executors.newCachedThreadPool();
    _server.setExecutor(_executor);
    _server.start();
  }

  public void stop() {
    _server.stop(1);
    _executor.shutdownNow();
  }

  public int getPort() { return _server.getAddress().getPort(); }

  public String getUrl() { return "http://127.0.0.1:" + getPort() + _suffix; }

  /** The home page's initParameters allowContinousScroll (default off). */
  public void setAllowContinuousScroll(boolean allow) { _allowContinuousScroll = allow; }

  public static void main(String[] args) throws Exception {
    CrmServer server = new CrmServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                                     args.length > 1 ? args[1] : DEFAULT_SUFFIX);
    server.start();
    System.out.println("CRM stand-in at " + server.getUrl() + " (user " + USER + ", password " + PASSWORD + ")");
    Thread.currentThread().join();
  }

  // ---------------------------------------------------------------------------------------------
  // Data set

  private void _seed() {
    String[] accounts = {
      "Acme Corp|Customer|Software|+1 415 555 0101|San Francisco|100 Market St|37.7749|-122.4194|1200000|250|true",
      "Bluebird Finance|Customer|Finance|+1 704 555 0102|Charlotte|12 Tryon St|35.2271|-80.8431|5400000|900|true",
      "Cedar Labs|Prospect|Healthcare|+1 503 555 0103|Portland|8 Pearl Ave|45.5152|-122.6784|300000|40|true",
      "Contoso Energy|Partner|Energy|+1 303 555 0104|Denver|77 Colfax Ave|39.7392|-104.9903|8800000|1500|true",
      "Delta Works|Customer|Manufacturing|+1 313 555 0105|Detroit|5 Woodward Ave|42.3314|-83.0458|2500000|600|false",
      "Evergreen Retail|Prospect|Retail|+1 404 555 0106|Atlanta|40 Peachtree St|33.749|-84.388|700000|120|true",
      "Fabrikam|Customer|Manufacturing|+1 212 555 0107|New York|200 Broadway|40.7128|-74.006|9600000|3000|true",
      "Globex|Partner|Software|+1 312 555 0108|Chicago|1 Wacker Dr|41.8781|-87.6298|4100000|800|true",
      "Initech|Customer|Software|+1 512 555 0109|Austin|300 Congress Ave|30.2672|-97.7431|950000|150|true",
      "Northwind Traders|Customer|Retail|+1 206 555 0110|Seattle|9 Pike St|47.6062|-122.3321|1800000|300|true",
      "Summit Software|Prospect|Software|+1 801 555 0111|Salt Lake City|15 Main St|40.7608|-111.891|450000|60|true",
      "Umbrella Health|Customer|Healthcare|+1 617 555 0112|Boston|25 Beacon St|42.3601|-71.0589|6300000|1100|true"};
    LocalDate today = LocalDate.now();
    String[] keys = {"Name", "Type", "Industry", "Phone", "City", "Street", "Latitude", "Longitude", "Revenue", "Employees", "Active"};
    for (String line : accounts) {
      String[] v = line.split("\\|");
      String domain = v[0].toLowerCase(Locale.US).replaceAll("[^a-z]", "") + ".example.com";
      Map<String, String> a = new LinkedHashMap<>();
      for (int i = 0; i < keys.length; i++) a.put(keys[i], v[i]);
      a.put("Email", "info@" + domain); a.put("Website", "http://www." + domain);
      a.put("Since", _at(today.minusYears(1 + v[0].length() % 5), 0, 0)); a.put("NextReview", _at(today.plusDays(v[0].length()), 10, 0));
      a.put("Description", v[0] + " is a " + v[2].toLowerCase(Locale.US) + " company in " + v[4] + ".");
      a.put("Notes", "<b>" + v[1] + "</b> since last year."); a.put("Summary", "<p>Account managed by the " + v[4] + " team.</p>");
      a.put("Tags", v[1].equals("Customer") ? "Key" : ""); a.put("PrimaryContact", ""); a.put("KeyContacts", "");
      _accounts.add(a);
    }
    String[] contacts = {"Alice Smith|Purchasing Manager|1", "Bob Jones|CTO|1", "Carol White|CFO|2", "Dan Brown|Director|3",
                         "Eve Black|Head of IT|4", "Frank Green|Buyer|5", "Grace Hall|CEO|7", "Heidi King|VP Sales|8",
                         "Ivan Lee|Engineer|9", "Judy Moore|Office Manager|12"};
    for (String line : contacts) {
      String[] v = line.split("\\|");
      _contacts.add(new LinkedHashMap<>(Map.of("Name", v[0], "Title", v[1], "AccountId", v[2], "Phone", "+1 555 01" + (10 + _contacts.rows.size()),
        "Email", v[0].toLowerCase(Locale.US).replace(' ', '.') + "@example.com")));
    }
    _accounts.get("1").put("PrimaryContact", "1");
    _accounts.get("1").put("KeyContacts", "1,2");
    Object[][] appointments = {{"Kick-off meeting", 1, 0, 9, 10, false}, {"Quarterly review", 2, 0, 14, 15, false},
      {"Trade fair", 10, 1, 0, 0, true}, {"Product demo", 9, 2, 11, 12, false}, {"Contract signing", 7, -3, 16, 17, false},
      {"Lunch", 12, 8, 12, 13, false}, {"Planning workshop", 4, 20, 10, 12, false}};
    for (Object[] v : appointments) {
      Map<String, String> a = _accounts.get(v[1].toString());
      LocalDate day = today.plusDays((Integer) v[2]);
      _appointments.add(new LinkedHashMap<>(Map.of("Subject", (String) v[0], "Location", a.get("Street") + ", " + a.get("City"),
        "Start", _at(day, (Integer) v[3], 0), "End", (Boolean) v[5] ? _at(day, 23, 59) : _at(day, (Integer) v[4], 0),
        "AllDay", v[5].toString(), "AccountId", v[1].toString())));
    }
    _files.add(new Attachment(1, 1, "brochure.txt", "text/plain",
        "Acme Corp product brochure.\nCall us for a demo.\n".getBytes(StandardCharsets.UTF_8)));
    _users.put(USER, new String[]{"Demo", "User", "demo@example.com"});
    _users.put("alice", new String[]{"Alice", "Smith", "alice@example.com"});
    _groups.put("sales", "Sales representatives");
    _groups.put("managers", "Sales managers");
    _members.put("sales", new ArrayList<>(List.of(USER, "alice")));
    _members.put("managers", new ArrayList<>(List.of("alice")));
  }

  // ---------------------------------------------------------------------------------------------
  // HTTP

  private void _handle(HttpExchange ex) throws IOException {
    Object reply = null;
    try {
      String path = ex.getRequestURI().getPath(), session = _authenticate(ex);
      if (!(path + "/").startsWith(_suffix + "/")) {
        reply = null;   // not the app's URL
      } else if (session == null && String.valueOf(ex.getRequestURI().getQuery()).startsWith("ssoid=")) {
        reply = _ssoLogin(ex, new Req(ex, null));
      } else if (session == null) {
        ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"CRM\"");
        reply = new Reply(401, "text/plain", _bytes("Authentication required"), null);
      } else {
        Req r = new Req(ex, session);
        List<String> segments = new ArrayList<>();
        // URLDecoder does form decoding, so a + in a path segment turns into a space here, while
        // in a URI path (RFC 3986) a + stays a literal plus.
        for (String s : path.substring(_suffix.length()).split("/"))
          if (!s.isEmpty()) segments.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
        synchronized (this) {
          reply = _route(r, segments);
        }
        if (reply instanceof El) reply = new Reply(200, "text/xml; charset=utf-8", _bytes("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply), null);
      }
    } catch (Exception e) {
      e.printStackTrace();
      reply = new Reply(500, "text/plain", _bytes(String.valueOf(e)), null);
    }
    _send(ex, reply != null ? (Reply) reply : new Reply(404, "text/plain", _bytes("Not found"), null));
  }

  /**
   * The session of the request: a Basic header must be right (and opens a session unless the request's
   * session cookie is known); without one, the session cookie must be known.
   */
  private String _authenticate(HttpExchange ex) {
    String session = null;
    for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
      for (String cookie : header.split(";"))
        if (cookie.trim().matches("(JSESSIONID|ORA_OD_STG)=.*") && _sessions.contains(cookie.split("=", 2)[1].replace("\"", "")))
          session = cookie.split("=", 2)[1].replace("\"", "");   // an RFC 2965 (version 1) cookie comes quoted
    String auth = ex.getRequestHeaders().getFirst("Authorization");
    if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) return session;
    if (!(USER + ":" + PASSWORD).equals(new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8))) return null;
    if (session == null) {
      session = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
      _sessions.add(session);
      ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/; HttpOnly");
    }
    return session;
  }

  /** The SSO login form (the app's URL with ?ssoid=); posting the right user and password opens a session in ORA_OD_STG. */
  private Reply _ssoLogin(HttpExchange ex, Req r) {
    if (!USER.equals(r.p("user")) || !PASSWORD.equals(r.p("password")))
      return new Reply(200, "text/html", _bytes("<form method=\"post\"><input name=\"user\"><input name=\"password\" type=\"password\"><input type=\"submit\"></form>"), null);
    String session = UUID.randomUUID().toString().replace("-", "");
    _sessions.add(session);
    ex.getResponseHeaders().add("Set-Cookie", "ORA_OD_STG=" + session + "; Path=/");
    return new Reply(200, "text/html", _bytes("Signed in"), null);
  }

  private static void _send(HttpExchange ex, Reply reply) throws IOException {
    ex.getResponseHeaders().set("Content-Type", reply.type());
    if (reply.disposition() != null) ex.getResponseHeaders().set("Content-Disposition", reply.disposition());
    ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(reply.body());
    }
  }

  private Object _route(Req r, List<String> s) {
    String a = s.isEmpty() ? "home" : s.get(0), b = s.size() > 1 ? s.get(1) : null, c = s.size() > 2 ? s.get(2) : null;
    switch (a) {
      case "home": return r.src().endsWith(":gs:go") ? _accountList(r, r.p("gs")) : _home();
      case "accounts":
        if (b == null) return _accountList(r, null);
        if (b.equals("search")) return _accountSearch(r);
        if (b.equals("new") ? c != null && !c.equals("save") && !c.equals("lov") : _accounts.get(b) == null) return null;
        if (c == null && b.equals("new")) c = "edit";
        if (c == null) return _accountDetail(b, List.of());
        switch (c) {
          case "edit":
            _drafts.remove("accounts:" + b);
            return _accountEdit(b, _values(b), List.of(), Map.of());
          case "save": return _accountSave(r, b);
          case "lov": return s.size() > 3 ? _lov(r, b, s.get(3), false) : null;
          case "contacts":
          case "appointments": return _accountRelated(b, c);
          case "attach": return _uploadForm(b, List.of());
          case "upload": return _upload(r, b);
        }
        return null;
      case "contacts": return b == null ? _contactList(r) : _contacts.get(b) != null ? _detail(_contacts, b, List.of()) : null;
      case "appointments": return b != null && _appointments.get(b) != null ? _detail(_appointments, b, List.of()) : null;
      case "calendar": return _calendar(r, b == null ? "list" : b);
      case "map": return _map(r);
      case "carousel": return _carousel(r);
      case "preferences": return _preferences(r);
      case "interactions": return _logInteraction(r);
      case "files":
        for (Attachment f : _files)
          if (String.valueOf(f.id()).equals(b)) return new Reply(200, f.type(), f.data(), "attachment; filename=\"" + f.name() + "\"");
        return null;
      case "img": return b != null && b.endsWith(".png") ? new Reply(200, "image/png", PNG, null) : null;
      case "web": return b != null ? _web(b) : null;
      case "ids": return _ids(r, s.subList(1, s.size()));
    }
    return null;
  }

  // ---------------------------------------------------------------------------------------------
  // Home: an application root with a navigator, holding the springboard

  private El _home() {
    LocalDate today = LocalDate.now();
    int todays = _events(today, today.plusDays(1), "").size();
    List<El> items = List.of(
      _cmd("Home:Accounts", "Accounts", u("accounts"), "crm://Account#list").a("icon", u("img/accounts.png"))
        .a("notification", String.valueOf(_accounts.rows.size())),
      _cmd("Home:Contacts", "Contacts", u("contacts"), "crm://Contact#list").a("icon", "drawable://ic_phone.png"),
      e("goCommand", "id", "Home:Search", "text", "Search", "icon", "drawable://ic_search_light.png", "action", u("accounts/search"),
        "destination", u("accounts/search"), "targetUri", "crm://Account#search"),
      _cmd("Home:Calendar", "Calendar", u("calendar"), "crm://Appointment#calendarlist").a("icon", "drawable://ic_today.png")
        .a("notification", todays > 0 ? String.valueOf(todays) : null),
      _cmd("Home:Map", "Map", u("map"), "crm://Account#map").a("icon", "drawable://ic_location.png")
        .a("targetType", "pageMap").a("targetTitle", "Accounts nearby").a("transition", "push"),
      e("commandButton", "id", "Home:Gallery", "text", "Gallery", "icon", "drawable://ic_media.png", "action", u("carousel"),
        "targetUri", "crm://Account#carousel"),
      _cmd("Home:New", "New account", u("accounts/new"), "crm://Account/new#edit").a("icon", "drawable://ic_add.png"),
      e("command", "id", "Home:Language_Context", "text", "en"));
    El springboard = e("pageSpringboard", "id", "Home", "title", "Sales", "action", u("home"),
      e("initParameters", "allowSavePassword", "N", "allowOffline", "Y", "allowContinousScroll", _allowContinuousScroll ? "Y" : "N",
        "enforceOfflineDataEncryption", "Y"),
      e("messages"),
      e("commands", e("settings", _cmd("Home:Preferences", "Preferences", u("preferences"), "crm://Preferences#edit")),
        e("primary"), e("secondary"), e("context")),
      e("content", e("panelSpringboard", "id", "Home:springboard", e("items", items))));
    String[][] sales = {{"Accounts", "accounts", "crm://Account#list", "drawable://ic_file.png"},
                        {"Contacts", "contacts", "crm://Contact#list", "drawable://ic_phone.png"},
                        {"Calendar", "calendar", "crm://Appointment#calendarlist", "drawable://ic_today.png"}};
    String[][] tools = {{"Search", "accounts/search", "crm://Account#search", "drawable://ic_search_light.png"},
                        {"Map", "map", "crm://Account#map", "drawable://ic_location.png"},
                        {"Gallery", "carousel", "crm://Account#carousel", "drawable://ic_media.png"},
                        {"Preferences", "preferences", "crm://Preferences#edit", "drawable://ic_info.png"}};
    return e("application", "id", "Application", "title", "Sales", "uri", "application://home", "action", u("home"),
      e("icon", e("image", "source", "drawable://ic_launcher.png")),
      e("commands", e("primary", _cmd("Application:logOut", "Sign out", "#{Application.logOut.execute()}", null))),
      e("navigator", e("navigator", e("sections", _navSection("Sales", sales, String.valueOf(_accounts.rows.size())), _navSection("Tools", tools, null)))),
      e("content", springboard));
  }

  private El _navSection(String title, String[][] entries, String firstNotification) {
    List<El> list = new ArrayList<>();
    for (String[] v : entries)
      list.add(e("entry", "selected", list.isEmpty() && firstNotification != null ? "1" : "0",
        "notification", list.isEmpty() ? firstNotification : null,
        e("icon", e("image", "source", v[3])),
        e("commands", e("primary", _cmd("Navigator:" + v[0], v[0], u(v[1]), v[2])), e("context")),
        e("items", e("outputText", "value", v[0]))));
    return e("section", "title", title, e("entries", list));
  }

  // ---------------------------------------------------------------------------------------------
  // Accounts: list (with the offline copy in an archive), search, detail, edit, save, LOV, upload

  private El _accountList(Req r, String globalSearch) {
    Map<String, String> st = _state(r, "accounts");
    if (globalSearch != null) st.put("qs", globalSearch);
    if (r.has("-source") || globalSearch != null) {
      for (String k : new String[]{"qs", "filter"})
        if (r.has(k)) st.put(k, r.p(k));
      if (r.src().endsWith(":reset")) st.remove("qs");
      st.put("p", "1");
    }
    if (r.has("p")) st.put("p", r.p("p"));
    String qs = st.getOrDefault("qs", ""), filter = st.getOrDefault("filter", "");
    List<Map<String, String>> rows = _accounts.find(a -> _contains(a, qs, "Name", "City") && (filter.isEmpty() || filter.equals(a.get("Type"))));
    int page = _int(st.get("p"), 1), size = _int(r.p("-rangeSize"), PAGE_SIZE);
    List<Map<String, String>> shown = _slice(rows, page, size);
    El list = e("panelList", "id", "AccountList:list",
      e("query", _querySimple("AccountList:qs", "qs", qs, "crm://Account#list")),
      e("filter", _choice("selectOneChoice", "AccountList:filter", "filter", "Show", filter, _options("All accounts", TYPES))
        .a("autoSubmit", _submit("AccountList:filter"))),
      _paging("AccountList", u("accounts"), page, rows.size(), size, "crm://Account#list"),
      e("sections", _sectionsByLetter(shown, "Name", this::_accountEntry)));
    El view = _page("pageList", "AccountList", "Accounts", u("accounts"), List.of(),
      List.of(_cmd("AccountList:New", "New", u("accounts/new"), "crm://Account/new#edit")), List.of()).add(e("content", list));
    List<El> payload = new ArrayList<>(List.of(_offlineAccountList()));
    for (Map<String, String> a : shown) payload.add(_accountDetail(a.get("Id"), List.of()));
    return e("archive", e("payload", payload), e("view", e("form", "action", u("accounts"), e("content", view))));
  }

  private El _accountEntry(Map<String, String> a) {
    String id = a.get("Id"), eu = "crm://Account/" + id, p = "Account-" + id;
    return e("entry", "id", p, "entityUri", eu, "collectionUris", "crm://Account",
      e("icon", e("image", "source", u("img/account-" + id + ".png"), "width", "40", "height", "40")),
      e("commands", e("primary", _open(p, a.get("Name"), "accounts/" + id, eu + "#detail")),
        e("context", _cmd(p + ":Call", "Call", _el("Device.interaction.makeCall", a.get("Phone"), _payload(eu, "call")), null),
          _cmd(p + ":Email", "Email", _el("Device.email.compose", a.get("Email"), "", "", a.get("Name"), ""), null),
          _cmd(p + ":Edit", "Edit", u("accounts/" + id + "/edit"), eu + "#edit"),
          _cmd(p + ":Appointment", "Appointments", u("accounts/" + id + "/appointments"), eu + "#appointments"),
          _cmd(p + ":Attachment", "Add attachment", u("accounts/" + id + "/attach"), eu + "#attach"),
          _cmd(p + ":MoreLabel", "More", u("accounts/" + id), eu + "#detail"))),
      e("items", e("outputText", "value", a.get("Name")), e("outputText", "value", a.get("City") + " · " + a.get("Industry")),
        e("inputDateTime", "label", "Next review", "value", a.get("NextReview"), "readOnly", "1")));
  }

  /** The list as stored for offline use: rows come from the model database through the bindings. */
  private El _offlineAccountList() {
    String rowField = "#{row.field[\"crm://Account/field/%s\"].inputValue}";
    return e("pageList", "id", "AccountList", "title", "Accounts", "uri", "crm://Account#list", "collectionUris", "crm://Account",
      "viewNameUri", "crm://view/AccountList",
      e("bindings", e("bindings", "name", "bindings",
        e("executables", e("iteratorBinding", "name", "accounts", "value", "#{Model.collection[\"crm://Account\"].entity}",
          e("sortCriteria", e("sortCriteria", "attribute", "crm://Account/field/Name", "ascending", "true", "ignoreCase", "true")))),
        e("bindings", e("queryBinding", "name", "query", "iterator", "#{bindings.accounts}",
            e("queryCriteria", e("queryCriteria", "attribute", "crm://Account/field/Name"), e("queryCriteria", "attribute", "crm://Account/field/City"))),
          e("actionBinding", "name", "previousSet", "action", "previousSet", "binds", "#{bindings.accounts}"),
          e("actionBinding", "name", "nextSet", "action", "nextSet", "binds", "#{bindings.accounts}")))),
      e("messages"), e("commands", e("primary"), e("secondary"), e("context")),
      e("content", e("panelList", "id", "AccountList:list",
        e("query", e("querySimple", "id", "AccountList:oq", "name", "oq", "value", "#{bindings.query.queryDescriptor}",
          e("state", e("inputText", "name", "oq:state", "value", "inactive")),
          e("commands", e("query", _cmd("AccountList:oq:go", "Search", "#{bindings.query.execute.execute()}", null)),
            e("reset", _cmd("AccountList:oq:reset", "Clear", "#{bindings.query.reset.execute()}", null))))),
        e("commands", e("previousSet", _cmd("AccountList:oprev", "Previous", "#{bindings.previousSet.execute()}", null)
            .a("disabled", "#{!bindings.previousSet.enabled}")),
          e("nextSet", _cmd("AccountList:onext", "More", "#{bindings.nextSet.execute()}", null).a("disabled", "#{!bindings.nextSet.enabled}"))),
        e("sections", e("section", "title", "", e("entries", e("forEach", "items", "#{bindings.accounts}", "var", "row", e("content",
          e("entry", e("commands", e("primary", e("goCommand", "id", "AccountList:open", "action", "#{row.views[\"crm://view/AccountDetail\"].url}",
              "destination", "#{row.views[\"crm://view/AccountDetail\"].url}")), e("context")),
            e("items", e("outputText", "value", String.format(rowField, "Name")), e("outputText", "value", String.format(rowField, "City"))))))))))));
  }

  private El _accountSearch(Req r) {
    Map<String, String> st = _state(r, "search");
    if (r.has("-source")) {
      st.clear();
      if (!r.src().endsWith(":reset"))
        for (String k : r.params.keySet())
          if (k.startsWith("q:")) st.put(k, String.join(",", r.all(k)));
      st.put("p", "1");
    }
    if (r.has("p")) st.put("p", r.p("p"));
    String[][] criteria = {{"Name", "inputText", "contains", "startswith", "equals"}, {"City", "inputText", "contains", "equals"},
      {"Industry", "selectOneChoice", "equals", "notequals"}, {"Revenue", "inputNumber", "gt", "lt"},
      {"Active", "inputBoolean", "equals"}, {"Since", "inputDate", "after", "before"}};
    List<El> criterionEls = new ArrayList<>();
    List<Predicate<Map<String, String>>> tests = new ArrayList<>();
    for (String[] c : criteria) {
      String name = "q:c:" + c[0], op = st.getOrDefault(name + ":op", c[2]), v = st.getOrDefault(name + ":v", "");
      List<String[]> ops = new ArrayList<>();
      Map<String, String> labels = Map.of("contains", "Contains", "startswith", "Starts with", "equals", "Equals", "notequals",
        "Does not equal", "gt", "Greater than", "lt", "Less than", "after", "After", "before", "Before");   // the client's QueryOperators names
      for (int i = 2; i < c.length; i++) ops.add(new String[]{c[i], labels.get(c[i])});
      El value = c[1].equals("selectOneChoice") ? _choice(c[1], name + ":v", name + ":v", null, v, _options("Any", INDUSTRIES))
                                                : e(c[1], "name", name + ":v", "value", v);
      criterionEls.add(e("criterion", "name", name, "label", _accounts.field(c[0]).label, "value", "",
        e("operator", _choice("selectOneChoice", name + ":op", name + ":op", null, op, ops.toArray(new String[0][]))),
        e("values", value)));
      if (!v.isEmpty() && !(c[0].equals("Active") && !v.equals("true"))) tests.add(a -> _matches(a.get(c[0]), op, v));
    }
    String conj = st.getOrDefault("q:conj", "AND"), saved = st.getOrDefault("q:saved", "");
    Predicate<Map<String, String>> savedTest = saved.equals("customers") ? a -> a.get("Type").equals("Customer")
      : saved.equals("large") ? a -> _matches(a.get("Revenue"), "gt", "1000000")
      : saved.equals("inactive") ? a -> a.get("Active").equals("false") : a -> true;
    boolean searched = st.containsKey("q:state");
    List<Map<String, String>> rows = !searched ? List.of() : _accounts.find(a -> savedTest.test(a) && (tests.isEmpty()
      || (conj.equals("OR") ? tests.stream().anyMatch(t -> t.test(a)) : tests.stream().allMatch(t -> t.test(a)))));
    int page = _int(st.get("p"), 1);
    El query = e("query", "id", "AccountSearch:q", "name", "q", "label", "Find accounts", "value", "",
      e("commands", e("query", _cmd("AccountSearch:q:go", "Search", _submit("AccountSearch:q:go"), "crm://Account#search")),
        e("reset", _cmd("AccountSearch:q:reset", "Reset", _submit("AccountSearch:q:reset"), "crm://Account#search"))),
      e("conjunction", _choice("selectOneChoice", "q:conj", "q:conj", "Match", conj, new String[][]{{"AND", "And"}, {"OR", "Or"}})),
      e("savedSearches", _choice("selectOneChoice", "q:saved", "q:saved", "Saved searches", saved,
        new String[][]{{"", "All accounts"}, {"customers", "Customers"}, {"large", "Large accounts"}, {"inactive", "Inactive accounts"}})),
      e("state", e("inputText", "name", "q:state", "value", st.getOrDefault("q:state", "inactive"))),
      e("criteria", criterionEls));
    El list = e("panelList", "id", "AccountSearch:list", e("query", query),
      _paging("AccountSearch", u("accounts/search"), page, rows.size(), PAGE_SIZE, "crm://Account#search"),
      e("sections", _sectionsByLetter(_slice(rows, page, PAGE_SIZE), "Name", this::_accountEntry)));
    return _page("pageList", "AccountSearch", "Find accounts", u("accounts/search"), List.of(), List.of(), List.of())
      .a("uri", "crm://Account#search").add(e("content", list));
  }

  private El _accountDetail(String id, List<El> messages) {
    Map<String, String> a = _accounts.get(id);
    String eu = "crm://Account/" + id, site = a.get("Website");
    List<El> general = new ArrayList<>(List.of(e("entry", e("items",
      e("image", "source", u("img/account-" + id + ".png"), "width", "64", "height", "64")))));
    for (Field f : _accounts.fields)
      if (!f.kind().equals("hidden")) general.add(_outputEntry(_accounts, id, f));
    List<El> contacts = _contacts.find(c -> c.get("AccountId").equals(id)).stream().map(this::_contactEntry).collect(Collectors.toList());
    List<El> files = new ArrayList<>();
    for (Attachment f : _files)
      if (f.accountId() == Integer.parseInt(id)) {
        String ext = f.name().contains(".") ? f.name().substring(f.name().lastIndexOf('.') + 1) : "bin";
        files.add(e("entry", e("icon", e("image", "source", "drawable://ic_file.png")),
          e("commands", e("primary", _cmd("File-" + f.id() + ":download", "Download", _el("Device.file.download", u("files/" + f.id()), f.name()), null)),
            e("context", _cmd("File-" + f.id() + ":open", "Open", _el("Device.file.open", ext, u("files/" + f.id())), null))),
          e("items", e("outputText", "label", "Attachment", "value", f.name()))));
      }
    El form = e("panelForm", "id", "AccountDetail:form", e("sections",
      e("section", "title", "General", e("entries", general)), e("section", "title", "Contacts", e("entries", contacts)),
      e("section", "title", "Attachments", e("entries", files)), e("section", "title", "Activities", e("entries", _activities(eu)))));
    List<El> secondary = List.of(_cmd("AccountDetail:Attach", "Add attachment", u("accounts/" + id + "/attach"), eu + "#attach"),
      _cmd("AccountDetail:Web", "Open web site", _el("Device.webBrowser.open", site), null),
      _cmd("AccountDetail:Facebook", "Facebook", "#{Device.applications.facebook.openInbox()}", null),
      _cmd("AccountDetail:Twitter", "Twitter", "#{Device.applications.twitter.openFeed()}", null),
      _cmd("AccountDetail:GooglePlus", "Google+", "#{Device.applications.googleplus.openWall()}", null),
      _cmd("AccountDetail:LinkedIn", "LinkedIn", "#{Device.applications.linkedin.openLinkedin()}", null),
      _cmd("AccountDetail:Conversation", "Conversation", _el("Device.applications.osn.openConversation", "account-" + id, "account", eu), null));
    return _page("pageForm", "AccountDetail", a.get("Name"), u("accounts/" + id), messages,
      List.of(_cmd("AccountDetail:Edit", "Edit", u("accounts/" + id + "/edit"), eu + "#edit")), secondary)
      .a("subtitle", "Account").a("uri", eu + "#detail").a("entityUri", eu).a("collectionUris", "crm://Account")
      .a("viewNameUri", "crm://view/AccountDetail").add(_views(id, 0), e("content", form));
  }

  private El _outputEntry(Entity type, String id, Field f) {
    Map<String, String> row = type.get(id);
    String eu = "crm://" + type.name + "/" + id, v = row.get(f.name());
    El out = e(f.kind().startsWith("rich") ? "outputRichText" : "outputText", "label", f.label(), "value", _display(f, v),
      "fieldUri", eu + "/" + f.name(), "fieldNameUri", "crm://" + type.name + "/field/" + f.name(), "entityUri", eu);
    El primary = null, context = null;
    if (v != null && !v.isEmpty())
      switch (f.name()) {
        case "Phone":
          primary = _cmd(f.name() + ":call", "Call", _el("Device.phone.call", v), null);
          context = _cmd(f.name() + ":log", "Call and log", _el("Device.interaction.makeCall", v, _payload(eu, "call")), null);
          break;
        case "Email":
          primary = _cmd(f.name() + ":mail", "Write", _el("Device.email.compose", v, "", "", row.get("Name"), ""), null);
          context = _cmd(f.name() + ":log", "Write and log", _el("Device.interaction.composeEmail", v, "", "", row.get("Name"), "", _payload(eu, "email")), null);
          break;
        case "Street":
        case "Location":
          primary = _cmd(f.name() + ":map", "Show on map", _el("Device.map.showAddress", f.name().equals("Street") ? v + ", " + row.get("City") : v), null);
          break;
        case "Website":
          primary = _cmd(f.name() + ":open", "Open", _el("Device.webBrowser.open", v), null);
      }
    return e("entry", primary == null ? null : e("commands", e("primary", primary), e("context", context)), e("items", out));
  }

  private El _views(String id, int selected) {
    String[][] views = {{"Details", "accounts/" + id, "#detail"}, {"Contacts", "accounts/" + id + "/contacts", "#contacts"},
                        {"Appointments", "accounts/" + id + "/appointments", "#appointments"}};
    List<El> related = new ArrayList<>(), secondary = new ArrayList<>();
    for (int i = 0; i < views.length; i++) {
      String sel = i == selected ? "1" : "0";
      related.add(e("item", "selected", sel, "positionLocked", i == 0 ? "1" : "0", e("commands", e("primary",
        _cmd("AccountViews:" + views[i][0], views[i][0], u(views[i][1]), "crm://Account/" + id + views[i][2]).a("replaceHistory", "true")))));
      secondary.add(e("item", "selected", sel, e("commands", e("primary",
        _cmd("AccountViews:secondary:" + views[i][0], views[i][0], u(views[i][1]), "crm://Account/" + id + views[i][2]).a("replaceHistory", "true")))));
    }
    return e("views", e("related", e("items", related)), e("secondary", secondary));
  }

  private El _accountRelated(String id, String view) {
    boolean contacts = view.equals("contacts");
    List<El> entries = contacts ? _contacts.find(c -> c.get("AccountId").equals(id)).stream().map(this::_contactEntry).collect(Collectors.toList())
                                : _appointments.find(m -> m.get("AccountId").equals(id)).stream().map(this::_appointmentEntry).collect(Collectors.toList());
    El list = e("panelList", "id", "AccountRelated:list", _paging("AccountRelated", u("accounts/" + id + "/" + view), 1, 0, PAGE_SIZE, null),
      e("sections", e("section", "title", contacts ? "Contacts" : "Appointments", e("entries", entries))));
    return _page("pageList", "AccountRelated", _accounts.get(id).get("Name"), u("accounts/" + id + "/" + view), List.of(), List.of(), List.of())
      .a("subtitle", contacts ? "Contacts" : "Appointments").a("uri", "crm://Account/" + id + "#" + view).add(_views(id, contacts ? 1 : 2), e("content", list));
  }

  private El _accountEdit(String id, Map<String, String> values, List<El> messages, Map<String, String> errors) {
    String eu = "crm://Account/" + id;
    List<El> entries = new ArrayList<>(), hidden = new ArrayList<>();
    for (Field f : _accounts.fields) {
      String v = values.getOrDefault(f.name(), "");
      if (f.kind().startsWith("lov"))
        entries.add(e("entry", e("commands", e("primary", _cmd("AccountEdit:" + f.name(), f.label(),
            "#{Page.submitEvent.execute(" + _q("AccountEdit:" + f.name()) + ",\"lov\"," + _q(f.name()) + ")}", "crm://Contact#lov")), e("context")),
          e("items", e("outputText", "label", f.label(), "value", _display(f, v)))));
      if (f.kind().startsWith("lov") || f.kind().equals("hidden")) {
        hidden.add(e("inputHidden", "name", f.name(), "value", v));
        continue;
      }
      El in = f.kind().equals("one") || f.kind().equals("many")
        ? _choice(f.kind().equals("one") ? "selectOneChoice" : "selectManyChoice", "AccountEdit:" + f.name(), f.name(), f.label(), v, _options(null, f.options()))
        : e(INPUTS.get(f.kind()), "id", "AccountEdit:" + f.name(), "name", f.name(), "label", f.label(), "value", v);
      if (f.name().equals("Name")) in.a("required", "1").a("maximumLength", "100");
      if (f.kind().equals("number")) in.a("minimum", "0");
      if (f.name().equals("Industry"))
        in.add(e("actions", e("item", e("onChange", e("action", "action",
          "#{Page.submitEvent.execute(\"AccountEdit:Industry\",\"valueChange\",\"Industry\")}")))));
      if (errors.containsKey(f.name())) in.add(e("messages", e("message", "messageType", "error", "message", errors.get(f.name()))));
      if (!id.equals("new")) in.a("fieldUri", eu + "/" + f.name()).a("fieldNameUri", "crm://Account/field/" + f.name()).a("entityUri", eu);
      entries.add(e("entry", e("items", in)));
    }
    return _page("pageForm", "AccountEdit", id.equals("new") ? "New account" : values.get("Name"), u("accounts/" + id + "/save"), messages,
      List.of(_cmd("AccountEdit:save", "Save", _submit("AccountEdit:save"), eu + "#detail").a("entityUri", eu).a("replaceHistory", "true")), List.of())
      .a("subtitle", "Edit").a("entityUri", eu)
      .add(e("content", e("panelForm", "id", "AccountEdit:form", e("sections", e("section", "title", "Account", e("entries", entries)))), hidden));
  }

  private El _accountSave(Req r, String id) {
    String key = "accounts:" + id;
    Map<String, String> values = _drafts.containsKey(key) ? new LinkedHashMap<>(_drafts.get(key)) : _values(id);
    if (r.has("Name"))
      for (Field f : _accounts.fields)
        if (f.kind().equals("boolean"))
          values.put(f.name(), String.valueOf("true".equals(r.p(f.name()))));
        else if (f.kind().equals("many"))
          values.put(f.name(), String.join(",", r.all(f.name())));
        else if (r.has(f.name())) values.put(f.name(), r.p(f.name()));
    String event = r.p("-event");
    if ("lov".equals(event) && _accounts.field(r.p("-value")) != null) {
      _drafts.put(key, values);
      return _lov(r, id, r.p("-value"), true);
    }
    if ("valueChange".equals(event)) {
      _drafts.put(key, values);
      return _accountEdit(id, values, List.of(), Map.of());
    }
    Map<String, String> errors = new LinkedHashMap<>();
    if (values.getOrDefault("Name", "").trim().isEmpty()) errors.put("Name", "Enter a name.");
    if (!values.getOrDefault("Email", "").isEmpty() && !values.get("Email").contains("@")) errors.put("Email", "Enter a valid email address.");
    for (String n : new String[]{"Revenue", "Employees"})
      if (!values.getOrDefault(n, "").isEmpty() && (_dbl(values.get(n)) == null || _dbl(values.get(n)) < 0))
        errors.put(n, "Enter a number of 0 or more.");
    for (String n : new String[]{"Since", "NextReview"})
      if (!values.getOrDefault(n, "").isEmpty() && _date(values.get(n)) == null) errors.put(n, "Enter a valid date.");
    if (!errors.isEmpty()) {
      _drafts.put(key, values);
      return _accountEdit(id, values, List.of(_message("error", "The account was not saved.", String.join(" ", errors.values()))), errors);
    }
    _drafts.remove(key);
    if (id.equals("new"))
      id = _accounts.add(values);
    else _accounts.get(id).putAll(values);
    return _accountDetail(id, List.of(_message("info", "Account saved.", null)));
  }

  private El _lov(Req r, String id, String field, boolean opened) {
    Field f = _accounts.field(field);
    if (f == null || !f.kind().startsWith("lov")) return null;
    String key = "accounts:" + id;
    Map<String, String> values = _drafts.computeIfAbsent(key, k -> _values(id));
    Map<String, String> st = _state(r, "lov");
    if (opened)
      st.clear();
    else if (r.src().endsWith(":done")) {
      values.put(field, String.join(",", r.all("lov")));
      return _accountEdit(id, values, List.of(), Map.of());
    } else if (r.has("-source")) {
      st.put("lq", r.src().endsWith(":reset") ? "" : r.p("lq"));
      st.put("p", "1");
    }
    if (r.has("p")) st.put("p", r.p("p"));
    String lq = st.getOrDefault("lq", "");
    List<Map<String, String>> rows = _contacts.find(c -> _contains(c, lq, "Name", "Title"));
    rows.sort(Comparator.comparing(c -> c.get("Name")));
    int page = _int(st.get("p"), 1);
    Set<String> selected = new HashSet<>(Arrays.asList(values.getOrDefault(field, "").split(",")));
    List<El> entries = new ArrayList<>();
    for (Map<String, String> c : _slice(rows, page, PAGE_SIZE))
      entries.add(e("entry", "name", "lov", "value", c.get("Id"), "selected", selected.contains(c.get("Id")) ? "1" : "0",
        e("items", e("outputText", "value", c.get("Name")), e("outputText", "value", c.get("Title") + ", " + _accountName(c)))));
    String url = u("accounts/" + id + "/lov/" + field);
    El lov = e(f.kind().equals("lov") ? "selectOneListOfValues" : "selectManyListOfValues", "id", "Lov:list", "clickable", "0",
      e("query", _querySimple("Lov:lq", "lq", lq, null)), _paging("Lov", url, page, rows.size(), PAGE_SIZE, null), e("entries", entries));
    return _page("pageList", "Lov", f.label(), url, List.of(),
      List.of(_cmd("Lov:done", "Done", _submit("Lov:done"), "crm://Account/" + id + "#edit").a("replaceHistory", "true")), List.of())
      .a("subtitle", _values(id).get("Name")).add(e("content", lov));
  }

  private El _uploadForm(String id, List<El> messages) {
    String eu = "crm://Account/" + id;
    El page = _page("pageForm", "Upload", "Add attachment", null, messages,
      List.of(_cmd("Upload:send", "Upload", _submit("Upload:send"), eu + "#detail").a("entityUri", eu)), List.of())
      .a("subtitle", _accounts.get(id).get("Name"))
      .add(e("content", e("panelForm", "id", "Upload:form", e("sections", e("section", "title", "Attachment", e("entries",
        e("entry", e("items", e("inputFile", "id", "Upload:File", "name", "File", "label", "File", e("file")))),
        e("entry", e("items", e("inputImage", "id", "Upload:Photo", "name", "Photo", "label", "Photo", e("image")))),
        e("entry", e("items", e("inputAudio", "id", "Upload:Recording", "name", "Recording", "label", "Voice note", e("audio")))),
        e("entry", e("items", e("inputText", "id", "Upload:Description", "name", "Description", "label", "Description", "value", "")))))))));
    return e("form", "action", u("accounts/" + id + "/upload"), "usesUpload", "true", e("content", page));
  }

  private El _upload(Req r, String id) {
    int count = 0;
    for (Part p : r.files)
      if (p.data().length > 0) {
        String name = p.filename().isEmpty() ? p.name() : p.filename();
        String type = p.type() == null || p.type().contains("*") ? URLConnection.guessContentTypeFromName(name) : p.type();
        _files.add(new Attachment(_files.size() + 1, Integer.parseInt(id), name, type != null ? type : "application/octet-stream", p.data()));
        count++;
      }
    if (count == 0) return _uploadForm(id, List.of(_message("error", "Choose a file, a photo or a recording.", null)));
    return _accountDetail(id, List.of(_message("info", count + (count == 1 ? " attachment" : " attachments") + " uploaded.", r.p("Description"))));
  }

  // ---------------------------------------------------------------------------------------------
  // Contacts, appointments, interactions

  private El _contactList(Req r) {
    Map<String, String> st = _state(r, "contacts");
    if (r.has("-source")) {
      st.clear();
      if (!r.src().endsWith(":reset"))
        for (String k : new String[]{"cq:field", "cq:value", "cq:saved"})
          if (r.has(k)) st.put(k, r.p(k));
    }
    if (r.has("p")) st.put("p", r.p("p"));
    String field = st.getOrDefault("cq:field", "Name"), value = st.getOrDefault("cq:value", ""), saved = st.getOrDefault("cq:saved", "all");
    Set<String> key = new HashSet<>();
    for (Map<String, String> a : _accounts.rows.values())
      key.addAll(Arrays.asList((a.get("PrimaryContact") + "," + a.get("KeyContacts")).split(",")));
    List<Map<String, String>> rows = _contacts.find(c -> (field.equals("Account") ? _accountName(c) : c.getOrDefault(field, ""))
      .toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT)) && (!saved.equals("key") || key.contains(c.get("Id"))));
    int page = _int(st.get("p"), 1);
    El query = e("quickQuery", "id", "ContactList:cq", "name", "cq", "value", "",
      e("commands", e("query", _cmd("ContactList:cq:go", "Search", _submit("ContactList:cq:go"), "crm://Contact#list")),
        e("reset", _cmd("ContactList:cq:reset", "Clear", _submit("ContactList:cq:reset"), "crm://Contact#list"))),
      e("criteriaItems", _choice("selectOneChoice", "cq:field", "cq:field", "Search by", field,
        new String[][]{{"Name", "Name"}, {"Title", "Title"}, {"Email", "Email"}, {"Account", "Account"}})),
      e("criterionValue", e("inputText", "name", "cq:value", "value", value)),
      e("savedSearches", _choice("selectOneChoice", "cq:saved", "cq:saved", "Saved searches", saved,
        new String[][]{{"all", "All contacts"}, {"key", "Key contacts"}})),
      e("state", e("inputNumber", "name", "cq:state", "value", value.isEmpty() ? "0" : "1")));
    El list = e("panelList", "id", "ContactList:list", e("query", query),
      _paging("ContactList", u("contacts"), page, rows.size(), PAGE_SIZE, "crm://Contact#list"),
      e("sections", _sectionsByLetter(_slice(rows, page, PAGE_SIZE), "Name", this::_contactEntry)));
    return _page("pageList", "ContactList", "Contacts", u("contacts"), List.of(), List.of(), List.of())
      .a("uri", "crm://Contact#list").add(e("content", list));
  }

  private El _contactEntry(Map<String, String> c) {
    String id = c.get("Id"), eu = "crm://Contact/" + id, p = "Contact-" + id;
    return e("entry", "id", p, "entityUri", eu, "collectionUris", "crm://Contact",
      e("commands", e("primary", _open(p, c.get("Name"), "contacts/" + id, eu + "#detail")),
        e("context", _cmd(p + ":Call", "Call", _el("Device.interaction.makeCall", c.get("Phone"), _payload(eu, "call")), null),
          _cmd(p + ":Email", "Email", _el("Device.interaction.composeEmail", c.get("Email"), "", "", "", "", _payload(eu, "email")), null))),
      e("items", e("outputText", "id", "ContactList:Name", "value", c.get("Name")),
        e("outputText", "id", "ContactList:Title", "value", c.get("Title") + " · " + _accountName(c))));
  }

  /** The detail page of a contact or an appointment: its fields, its account and the logged activities. */
  private El _detail(Entity type, String id, List<El> messages) {
    Map<String, String> row = type.get(id);
    String eu = "crm://" + type.name + "/" + id, accountId = row.get("AccountId"), title = row.get(type.fields.get(0).name());
    List<El> entries = new ArrayList<>();
    for (Field f : type.fields)
      if (!f.kind().equals("hidden")) entries.add(_outputEntry(type, id, f));
    entries.add(e("entry", e("commands", e("primary", _open(type.name + ":Account", _accountName(row), "accounts/" + accountId,
      "crm://Account/" + accountId + "#detail")), e("context")), e("items", e("outputText", "label", "Account", "value", _accountName(row)))));
    return _page("pageForm", type.name + "Detail", title, u(type.name.toLowerCase(Locale.ROOT) + "s/" + id), messages, List.of(), List.of())
      .a("subtitle", row.getOrDefault("Title", type.name)).a("uri", eu + "#detail").a("entityUri", eu).a("collectionUris", "crm://" + type.name)
      .a("viewNameUri", "crm://view/" + type.name + "Detail").add(e("content", e("panelForm", "id", type.name + "Detail:form", e("sections",
        e("section", "title", type.name, e("entries", entries)), e("section", "title", "Activities", e("entries", _activities(eu)))))));
  }

  private El _appointmentEntry(Map<String, String> m) {
    String id = m.get("Id");
    return e("entry", "id", "Appointment-" + id, e("commands", e("primary",
        _open("Appointment-" + id, m.get("Subject"), "appointments/" + id, "crm://Appointment/" + id + "#detail")), e("context")),
      e("items", e("outputText", "value", m.get("Subject")), e("outputText", "value", _display(_appointments.field("Start"), m.get("Start")))));
  }

  private List<El> _activities(String entityUri) {
    List<El> list = new ArrayList<>();
    for (String[] i : _interactions)
      if (i[0].equals(entityUri)) list.add(e("entry", e("items", e("outputText", "label", i[1].equals("email") ? "Email" : "Call", "value", i[2]))));
    return list;
  }

  /** The interaction-log post: the payload URL the client saved, with its startTime. */
  private El _logInteraction(Req r) {
    String entity = r.p("entity"), type = r.p("type"), start = r.p("startTime");
    Date when = start != null ? _date(start) : null;
    if (entity == null || when == null) return null;
    _interactions.add(new String[]{entity, type, new SimpleDateFormat("d MMM yyyy, HH:mm", Locale.US).format(when)});
    String[] parts = entity.split("/");
    String id = parts[parts.length - 1];
    El message = _message("info", ("email".equals(type) ? "Email" : "Call") + " logged.", null);
    if (entity.startsWith("crm://Account/") && _accounts.get(id) != null) return _accountDetail(id, List.of(message));
    return entity.startsWith("crm://Contact/") && _contacts.get(id) != null ? _detail(_contacts, id, List.of(message)) : null;
  }

  // ---------------------------------------------------------------------------------------------
  // Calendar (list, day, month), map, carousel, preferences

  private El _calendar(Req r, String view) {
    LocalDate today = LocalDate.now();
    Map<String, String> st = _state(r, "calendar");
    if (r.has("-source")) st.put("cq", r.src().endsWith(":reset") ? "" : r.getOr("cq", ""));
    String cq = st.getOrDefault("cq", "");
    El content;
    String url;
    if (view.equals("day")) {
      LocalDate day = r.has("d") ? LocalDate.parse(r.p("d")) : today;
      url = u("calendar/day?d=" + day);
      content = e("calendarDay", "id", "Calendar:day", "day", _at(day, 0, 0),
        e("commands", e("today", _cmd("Calendar:today", "Today", u("calendar/day"), null)),
          e("previousDay", _cmd("Calendar:previousDay", "Previous", u("calendar/day?d=" + day.minusDays(1)), null)),
          e("nextDay", _cmd("Calendar:nextDay", "Next", u("calendar/day?d=" + day.plusDays(1)), null))),
        e("events", _events(day, day.plusDays(1), cq)));
    } else if (view.equals("month")) {
      LocalDate month = (r.has("m") ? LocalDate.parse(r.p("m") + "-01") : today).withDayOfMonth(1);
      url = u("calendar/month?m=" + month.toString().substring(0, 7));
      content = e("calendarMonth", "id", "Calendar:month", "month", _at(month, 0, 0),
        e("commands", e("today", _cmd("Calendar:today", "Today", u("calendar/month"), null)),
          e("previousMonth", _cmd("Calendar:previousMonth", "Previous", u("calendar/month?m=" + month.minusMonths(1).toString().substring(0, 7)), null)),
          e("nextMonth", _cmd("Calendar:nextMonth", "Next", u("calendar/month?m=" + month.plusMonths(1).toString().substring(0, 7)), null))),
        e("events", _events(month, month.plusMonths(1), cq)));
    } else if (view.equals("list")) {
      LocalDate from = r.has("from") ? LocalDate.parse(r.p("from")) : today;
      url = u("calendar?from=" + from);
      content = e("calendarList", "id", "Calendar:list", e("query", _querySimple("Calendar:cq", "cq", cq, "crm://Appointment#calendarlist")),
        e("commands", e("today", _cmd("Calendar:today", "Today", u("calendar"), "crm://Appointment#calendarlist")),
          e("previousSet", _cmd("Calendar:previousSet", "Previous", u("calendar?from=" + from.minusDays(7)), "crm://Appointment#calendarlist")),
          e("nextSet", _cmd("Calendar:nextSet", "Next", u("calendar?from=" + from.plusDays(7)), "crm://Appointment#calendarlist"))),
        e("events", _events(from, from.plusDays(7), cq)));
    } else
      return null;
    String[][] views = {{"List", "calendar", "list"}, {"Day", "calendar/day", "day"}, {"Month", "calendar/month", "month"}};
    List<El> items = new ArrayList<>();
    for (String[] v : views)
      items.add(e("item", "selected", v[2].equals(view) ? "1" : "0",
        e("commands", e("primary", _cmd("CalendarViews:" + v[0], v[0], u(v[1]), null).a("replaceHistory", "true")))));
    return _page("pageCalendar", "Calendar", "Calendar", url, List.of(), List.of(), List.of())
      .a("uri", view.equals("list") ? "crm://Appointment#calendarlist" : null).add(e("views", e("secondary", items)), e("content", content));
  }

  private List<El> _events(LocalDate from, LocalDate to, String query) {
    Date start = _date(_at(from, 0, 0)), end = _date(_at(to, 0, 0));
    List<Map<String, String>> rows = _appointments.find(m -> _date(m.get("Start")).before(end) && _date(m.get("End")).after(start)
      && _contains(m, query, "Subject", "Location"));
    rows.sort(Comparator.comparing(m -> _date(m.get("Start"))));
    List<El> events = new ArrayList<>();
    for (Map<String, String> m : rows)
      events.add(e("event", "id", "Appointment-" + m.get("Id"), "title", m.get("Subject"), "location", m.get("Location"),
        "start", m.get("Start"), "end", m.get("End"), "allDay", m.get("AllDay"),
        e("commands", e("primary", _open("Appointment-" + m.get("Id"), m.get("Subject"), "appointments/" + m.get("Id"),
          "crm://Appointment/" + m.get("Id") + "#detail")))));
    return events;
  }

  private El _map(Req r) {
    Map<String, String> st = _state(r, "map");
    if (r.has("-source")) {
      st.put("qs", r.src().endsWith(":reset") ? "" : r.getOr("qs", ""));
      for (String k : new String[]{"latitude", "longitude", "radius"}) st.put(k, r.getOr(k, ""));
      st.put("p", "1");
    }
    if (r.has("p")) st.put("p", r.p("p"));
    String qs = st.getOrDefault("qs", "");
    Double lat = _dbl(st.get("latitude")), lng = _dbl(st.get("longitude")), radius = _dbl(st.get("radius"));
    Function<Map<String, String>, Double> distance = a -> lat == null || lng == null ? 0.0
      : _km(lat, lng, _dbl(a.get("Latitude")), _dbl(a.get("Longitude")));
    List<Map<String, String>> rows = _accounts.find(a -> _contains(a, qs, "Name", "Street", "City")
      && (radius == null || radius <= 0 || distance.apply(a) <= radius));
    rows.sort(Comparator.comparing(distance));
    int page = _int(st.get("p"), 1);
    List<El> entries = new ArrayList<>();
    for (Map<String, String> a : _slice(rows, page, PAGE_SIZE))
      entries.add(e("entry", "latitude", a.get("Latitude"), "longitude", a.get("Longitude"),
        e("commands", e("primary", _open("Map-" + a.get("Id"), a.get("Name"), "accounts/" + a.get("Id"), "crm://Account/" + a.get("Id") + "#detail"))),
        e("items", e("item", e("content", e("outputText", "value", a.get("Name")))),
          e("item", e("content", e("outputText", "value", a.get("Street") + ", " + a.get("City")))))));
    El map = e("map", "id", "Map:map", e("query", _querySimple("Map:qs", "qs", qs, "crm://Account#map")),
      _paging("Map", u("map"), page, rows.size(), PAGE_SIZE, "crm://Account#map"), e("entries", entries));
    return _page("pageMap", "Map", "Accounts nearby", u("map"), List.of(), List.of(), List.of()).a("uri", "crm://Account#map")
      .add(e("content", map, e("inputHidden", "name", "latitude", "value", "#{Device.location.latitude}"),
        e("inputHidden", "name", "longitude", "value", "#{Device.location.longitude}"),
        e("inputHidden", "name", "radius", "value", "#{Device.settings[\"mapRadius\"]}")));
  }

  private El _carousel(Req r) {
    int page = _int(r.p("p"), 1), size = 3;
    List<Map<String, String>> rows = _accounts.find(a -> true);
    List<El> entries = new ArrayList<>();
    for (Map<String, String> a : _slice(rows, page, size))
      entries.add(e("entry", "title", a.get("Name"), "description", a.get("City") + " · " + a.get("Industry"), "selected", entries.isEmpty() ? "1" : "0",
        e("items", e("image", "source", u("img/account-" + a.get("Id") + ".png"), "width", "320", "height", "200")),
        e("commands", e("primary", _open("Carousel-" + a.get("Id"), a.get("Name"), "accounts/" + a.get("Id"), "crm://Account/" + a.get("Id") + "#detail")),
          e("context"))));
    entries.add(e("entry", "title", "About us", "description", "News and offers", "selected", "0",
      e("items", e("webView", "source", u("web/welcome"))),
      e("commands", e("primary", _cmd("Carousel:browser", "Open in browser", _el("Device.webBrowser.open", u("web/welcome")), null)), e("context"))));
    String url = u("carousel");
    El carousel = e("carousel", "id", "Carousel:carousel",
      e("commands", e("previousSet", _cmd("Carousel:previousSet", "Previous", url + "?p=" + Math.max(1, page - 1), null).a("disabled", String.valueOf(page <= 1))),
        e("nextSet", _cmd("Carousel:nextSet", "Next", url + "?p=" + (page + 1), null).a("disabled", String.valueOf(page * size >= rows.size())))),
      e("sections", e("section", "title", "Accounts", e("entries", entries))));
    return _page("pageCarousel", "Carousel", "Gallery", url, List.of(), List.of(), List.of()).a("uri", "crm://Account#carousel")
      .add(e("content", carousel));
  }

  private El _preferences(Req r) {
    List<El> messages = r.src().endsWith(":save") ? List.of(_message("info", "Preferences saved.", null)) : List.of();
    return _page("pageForm", "Preferences", "Preferences", u("preferences"), messages,
      List.of(_cmd("Preferences:save", "Save", _submit("Preferences:save"), "crm://Preferences#edit").a("replaceHistory", "true")),
      List.of(_cmd("Preferences:clearCache", "Clear cache", "#{Application.clearCache.execute()}", null),
        _cmd("Preferences:offline", "Work offline", "#{Application.goOffline.execute()}", null),
        _cmd("Preferences:logOut", "Sign out", "#{Application.logOut.execute()}", null)))
      .add(e("content", e("panelForm", "id", "Preferences:form", e("sections", e("section", "title", "Map", e("entries",
        e("entry", e("items", e("inputNumber", "id", "Preferences:mapRadius", "name", "mapRadius", "label", "Search radius (km)",
          "value", "#{Device.settings[\"mapRadius\"]}", "minimum", "0"))),
        e("entry", e("items", e("inputBoolean", "id", "Preferences:showPhotos", "name", "showPhotos", "label", "Show photos",
          "value", "#{Device.settings[\"showPhotos\"]}")))))))));
  }

  // ---------------------------------------------------------------------------------------------
  // Web content, identity store

  private Reply _web(String name) {
    if (!name.equals("welcome")) return null;
    StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>Welcome</title></head><body><h1>Welcome</h1><ul>");
    for (Map<String, String> a : _accounts.find(a -> a.get("Type").equals("Customer")))
      html.append("<li>").append(_xml(a.get("Name"))).append(", ").append(_xml(a.get("City"))).append("</li>");
    return new Reply(200, "text/html; charset=utf-8", _bytes(html + "</ul></body></html>"), null);
  }

  /** The user-profile service of the sign-in SDK's ids managers: groups, their members and users. */
  private Reply _ids(Req r, List<String> s) {
    String method = r.method;
    if (s.size() == 2 && s.get(0).equals("users") && _users.containsKey(s.get(1)) && method.equals("GET")) return _json(200, _user(s.get(1)));
    if (s.isEmpty() || !s.get(0).equals("groups")) return null;
    Map<String, String> body = new HashMap<>();
    // The members are found by a pattern, not parsed: only string values count, and members of
    // nested objects are taken as if they were top-level. Escapes such as \" or \n are not
    // decoded, and an escaped quote ends the value. A JSON parser would read numbers, booleans and
    // nesting and would decode the escapes.
    Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"([^\"]*)\"").matcher(new String(r.body, StandardCharsets.UTF_8));
    while (m.find()) body.put(m.group(1), m.group(2));
    if (s.size() == 1 && method.equals("POST") && body.containsKey("name")) {
      _groups.put(body.get("name"), body.getOrDefault("description", ""));
      _members.put(body.get("name"), new ArrayList<>());
      return _json(201, _group(body.get("name")));
    }
    String group = s.size() > 1 ? s.get(1) : null;
    if (group == null || !_groups.containsKey(group)) return null;
    List<String> members = _members.get(group);
    if (s.size() == 2)
      switch (method) {
        case "GET": return _json(200, _group(group));
        case "PUT":
          _groups.put(group, body.getOrDefault("description", _groups.get(group)));
          return _json(200, _group(group));
        case "DELETE":
          _groups.remove(group);
          _members.remove(group);
          return new Reply(204, "application/json", new byte[0], null);
      }
    if (s.size() == 3 && s.get(2).equals("members")) {
      if (method.equals("POST")) {
        String uid = body.getOrDefault("uid", body.get("name"));
        if (uid == null || !_users.containsKey(uid)) return null;
        if (!members.contains(uid)) members.add(uid);
        return _json(201, "{\"uid\":" + _js(uid) + ",\"person-uri\":" + _js(u("ids/users/" + uid)) + "}");
      }
      return _json(200, "{\"elements\":[" + members.stream().map(this::_user).collect(Collectors.joining(",")) + "]}");
    }
    if (s.size() == 4 && s.get(2).equals("members") && members.contains(s.get(3))) {
      if (method.equals("DELETE")) {
        members.remove(s.get(3));
        return new Reply(204, "application/json", new byte[0], null);
      }
      return _json(200, "{\"uid\":" + _js(s.get(3)) + ",\"person-uri\":" + _js(u("ids/users/" + s.get(3))) + "}");
    }
    return null;
  }

  private String _group(String name) { return "{\"name\":" + _js(name) + ",\"description\":" + _js(_groups.get(name)) + "}"; }

  private String _user(String uid) {
    String[] v = _users.get(uid);
    return "{\"uid\":" + _js(uid) + ",\"firstname\":" + _js(v[0]) + ",\"lastname\":" + _js(v[1]) + ",\"commonname\":"
      + _js(v[0] + " " + v[1]) + ",\"mail\":" + _js(v[2]) + "}";
  }

  private static Reply _json(int status, String json) { return new Reply(status, "application/json; charset=utf-8", _bytes(json), null); }

  private static String _js(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }

  // ---------------------------------------------------------------------------------------------
  // Page fragments

  private El _page(String type, String id, String title, String action, List<El> messages, List<El> primary, List<El> secondary) {
    return e(type, "id", id, "title", title, "action", action, e("messages", messages),
      e("commands", e("back", _cmd(id + ":back", "Back", "#{History.back.execute()}", null)),
        e("primary", primary), e("secondary", secondary), e("context")));
  }

  private static El _message(String type, String message, String detail) {
    return e("message", "messageType", type, "message", message, "detail", detail);
  }

  private static El _cmd(String id, String text, String action, String targetUri) {
    return e("command", "id", id, "text", text, "action", action, "targetUri", targetUri);
  }

  private El _open(String prefix, String text, String path, String targetUri) {
    return _cmd(prefix + ":open", text, u(path), targetUri).a("entityUri", targetUri.substring(0, targetUri.indexOf('#')));
  }

  private static El _querySimple(String id, String name, String value, String targetUri) {
    return e("querySimple", "id", id, "name", name, "value", value,
      e("state", e("inputText", "name", name + ":state", "value", value.isEmpty() ? "inactive" : "active")),
      e("commands", e("query", _cmd(id + ":go", "Search", _submit(id + ":go"), targetUri)),
        e("reset", _cmd(id + ":reset", "Clear", _submit(id + ":reset"), targetUri))));
  }

  private static El _choice(String type, String id, String name, String label, String value, String[][] options) {
    Set<String> selected = new HashSet<>(Arrays.asList(value.split(",")));
    List<El> items = new ArrayList<>();
    for (String[] o : options) items.add(e("item", "label", o[1], "value", o[0], "selected", selected.contains(o[0]) ? "1" : "0"));
    return e(type, "id", id, "name", name, "label", label, "value", value, e("items", items));
  }

  private static String[][] _options(String any, String[] values) {
    List<String[]> list = new ArrayList<>();
    if (any != null) list.add(new String[]{"", any});
    for (String v : values) list.add(new String[]{v, v});
    return list.toArray(new String[0][]);
  }

  private El _paging(String prefix, String url, int page, int total, int size, String targetUri) {
    return e("commands",
      e("previousSet", _cmd(prefix + ":previousSet", "Previous", url + "?p=" + Math.max(1, page - 1), targetUri).a("disabled", String.valueOf(page <= 1))),
      e("nextSet", _cmd(prefix + ":nextSet", "More", url + "?p=" + (page + 1), targetUri).a("disabled", String.valueOf(page * size >= total))));
  }

  /**
   * Sections by first letter; with continuous scroll one untitled section a page, empty past the last page, as the app
   * appends a page's first section only and, at the bottom, runs the next set even when it is disabled.
   */
  private List<El> _sectionsByLetter(List<Map<String, String>> rows, String field, Function<Map<String, String>, El> entry) {
    Map<String, List<El>> sections = new LinkedHashMap<>();
    if (_allowContinuousScroll) sections.put("", new ArrayList<>());
    for (Map<String, String> row : rows)
      sections.computeIfAbsent(_allowContinuousScroll ? "" : row.get(field).substring(0, 1).toUpperCase(Locale.ROOT), k -> new ArrayList<>()).add(entry.apply(row));
    List<El> list = new ArrayList<>();
    sections.forEach((title, entries) -> list.add(e("section", "title", title, e("entries", entries))));
    return list;
  }

  private String _display(Field f, String v) {
    if (v == null || v.isEmpty()) return "";
    switch (f.kind()) {
      case "boolean": return v.equals("true") ? "Yes" : "No";
      case "date":
      case "dateTime":
        Date d = _date(v);
        return d == null ? v : new SimpleDateFormat(f.kind().equals("date") ? "d MMM yyyy" : "d MMM yyyy, HH:mm", Locale.US).format(d);
      case "many": return v.replace(",", ", ");
      case "lov":
      case "lovMany":
        return Arrays.stream(v.split(",")).map(_contacts::get).filter(Objects::nonNull).map(c -> c.get("Name")).collect(Collectors.joining(", "));
    }
    return v;
  }

  private String _accountName(Map<String, String> row) {
    Map<String, String> a = _accounts.get(row.get("AccountId"));
    return a != null ? a.get("Name") : "";
  }

  private Map<String, String> _values(String id) {
    if (!id.equals("new")) return new LinkedHashMap<>(_accounts.get(id));
    Map<String, String> v = new LinkedHashMap<>();
    for (Field f : _accounts.fields) v.put(f.name(), "");
    v.put("Type", "Prospect");
    v.put("Industry", INDUSTRIES[0]);
    v.put("Active", "true");
    return v;
  }

  private Map<String, String> _state(Req r, String key) { return _state.computeIfAbsent(r.session + ":" + key, k -> new HashMap<>()); }

  private String u(String path) { return _suffix + "/" + path; }

  private String _payload(String entityUri, String type) { return u("interactions?entity=" + entityUri + "&type=" + type); }

  private static String _submit(String source) { return "#{Page.submit.execute(" + _q(source) + ")}"; }

  /** An EL method call with string arguments, e.g. #{Device.phone.call("+1 555")}. */
  private static String _el(String method, String... args) {
    return "#{" + method + "(" + Arrays.stream(args).map(CrmServer::_q).collect(Collectors.joining(",")) + ")}";
  }

  private static String _q(String s) { return "\"" + (s == null ? "" : s).replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }

  // ---------------------------------------------------------------------------------------------
  // Values

  private static final Map<String, String> INPUTS = Map.of("text", "inputText", "textarea", "inputTextArea", "richText", "inputRichText",
    "richTextArea", "inputRichTextArea", "number", "inputNumber", "date", "inputDate", "dateTime", "inputDateTime", "boolean", "inputBoolean");

  private static boolean _contains(Map<String, String> row, String text, String... fields) {
    String t = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    return t.isEmpty() || Arrays.stream(fields).anyMatch(f -> row.getOrDefault(f, "").toLowerCase(Locale.ROOT).contains(t));
  }

  private static boolean _matches(String actual, String op, String wanted) {
    String a = actual == null ? "" : actual.toLowerCase(Locale.ROOT), w = wanted.toLowerCase(Locale.ROOT);
    switch (op) {
      case "startswith": return a.startsWith(w);
      case "equals": return a.equals(w);
      case "notequals": return !a.equals(w);
      case "gt":
      case "lt":
        Double x = _dbl(actual), y = _dbl(wanted);
        return x != null && y != null && (op.equals("gt") ? x > y : x < y);
      case "after":
      case "before":
        Date d = _date(actual), e = _date(wanted);
        return d != null && e != null && (op.equals("after") ? d.after(e) : d.before(e));
    }
    return a.contains(w);
  }

  private static <T> List<T> _slice(List<T> rows, int page, int size) {
    int from = Math.min(rows.size(), Math.max(0, (page - 1) * size));
    return rows.subList(from, Math.min(rows.size(), from + size));
  }

  private static int _int(String s, int fallback) {
    Double d = _dbl(s);
    return d != null ? d.intValue() : fallback;
  }

  private static Double _dbl(String s) {
    try { return Double.valueOf(s.trim()); } catch (RuntimeException e) { return null; }
  }

  private static Date _date(String s) {
    try { return new SimpleDateFormat(DATE_TIME).parse(s); } catch (Exception e) { return null; }
  }

  private static String _at(LocalDate day, int hour, int minute) {
    return new SimpleDateFormat(DATE_TIME).format(Date.from(day.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant()));
  }

  private static double _km(double lat1, double lng1, double lat2, double lng2) {
    double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
    double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
    return 12742 * Math.asin(Math.sqrt(h));
  }

  private static byte[] _bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

  private static String _xml(String s) {
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray())
      sb.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '"' ? "&quot;" : c == '\n' ? "&#10;" : String.valueOf(c));
    return sb.toString();
  }

  // ---------------------------------------------------------------------------------------------
  // Types

  private static Field f(String name, String label, String kind, String... options) { return new Field(name, label, kind, options); }

  private record Field(String name, String label, String kind, String[] options) {
  }

  private static final class Entity {
    final String name;
    final List<Field> fields;
    final TreeMap<Integer, Map<String, String>> rows = new TreeMap<>();

    Entity(String name, Field... fields) {
      this.name = name;
      this.fields = List.of(fields);
    }

    Map<String, String> get(String id) {
      try { return rows.get(Integer.valueOf(id)); } catch (RuntimeException e) { return null; }
    }

    Field field(String name) { return fields.stream().filter(f -> f.name().equals(name)).findFirst().orElse(null); }

    String add(Map<String, String> values) {
      int id = rows.isEmpty() ? 1 : rows.lastKey() + 1;
      Map<String, String> row = new LinkedHashMap<>(values);
      row.put("Id", String.valueOf(id));
      rows.put(id, row);
      return String.valueOf(id);
    }

    /** The matching rows, by name (or subject). */
    List<Map<String, String>> find(Predicate<Map<String, String>> test) {
      String key = fields.get(0).name;
      return rows.values().stream().filter(test).sorted(Comparator.comparing(r -> r.get(key).toLowerCase(Locale.ROOT)))
        .collect(Collectors.toList());
    }
  }

  private record Attachment(int id, int accountId, String name, String type, byte[] data) {
  }

  private record Reply(int status, String type, byte[] body, String disposition) {
  }

  private record Part(String name, String filename, String type, byte[] data) {
  }

  /** A request: its query and form (urlencoded or multipart) parameters, and its files. */
  private static final class Req {
    final String method, session;
    final byte[] body;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();

    Req(HttpExchange ex, String session) throws IOException {
      this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
      this.session = session;
      this.body = ex.getRequestBody().readAllBytes();
      String query = ex.getRequestURI().getRawQuery();
      if (query != null)
        _parse(query.replace("+", "%2B"));   // the client puts raw values (startTime=...+0000) into URLs
      String type = ex.getRequestHeaders().getFirst("Content-Type");
      if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary="))
        _multipart(type.substring(type.indexOf("boundary=") + 9).trim());
      else if (body.length > 0) _parse(new String(body, StandardCharsets.UTF_8));
    }

    private void _parse(String s) {
      for (String pair : s.split("&"))
        if (!pair.isEmpty()) {
          int i = pair.indexOf('=');
          String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
          params.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Parts are separated by the boundary; the client sends no closing "--boundary--". */
    private void _multipart(String boundary) {
      for (String chunk : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
        if (chunk.startsWith("\r\n")) chunk = chunk.substring(2);
        if (chunk.endsWith("\r\n")) chunk = chunk.substring(0, chunk.length() - 2);
        int split = chunk.indexOf("\r\n\r\n");
        if (split < 0) continue;
        String head = chunk.substring(0, split);
        byte[] data = chunk.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
        String name = _header(head, "name=\"([^\"]*)\""), filename = _header(head, "filename=\"([^\"]*)\"");
        if (name == null) continue;
        if (filename != null)
          files.add(new Part(name, filename, _header(head, "(?i)Content-Type:\\s*(\\S+)"), data));
        else params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
      }
    }

    private static String _header(String head, String regex) {
      Matcher m = Pattern.compile(regex).matcher(head);
      return m.find() ? m.group(1) : null;
    }

    String p(String key) {
      List<String> v = params.get(key);
      return v == null || v.isEmpty() ? null : v.get(0);
    }

    String getOr(String key, String fallback) {
      String v = p(key);
      return v != null ? v : fallback;
    }

    List<String> all(String key) { return params.getOrDefault(key, List.of()); }

    boolean has(String key) { return params.containsKey(key); }

    String src() { return getOr("-source", ""); }
  }

  /** An XML element: attributes are a component's scalar properties, children its components and property containers. */
  private static final class El {
    final String tag;
    final List<String[]> attributes = new ArrayList<>();
    final List<El> children = new ArrayList<>();

    El(String tag) { this.tag = tag; }

    El a(String name, Object value) {
      if (value != null) attributes.add(new String[]{name, String.valueOf(value)});
      return this;
    }

    El add(Object... content) {
      for (Object c : content)
        if (c instanceof El)
          children.add((El) c);
        else if (c instanceof Collection) add(((Collection<?>) c).toArray());
      return this;
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder("<").append(tag);
      for (String[] a : attributes) sb.append(' ').append(a[0]).append("=\"").append(_xml(a[1])).append('"');
      if (children.isEmpty()) return sb.append("/>").toString();
      sb.append('>');
      for (El c : children) sb.append(c);
      return sb.append("</").append(tag).append('>').toString();
    }
  }

  /** An element from name/value pairs (a null value leaves the attribute out) and children. */
  private static El e(String tag, Object... content) {
    El el = new El(tag);
    for (int i = 0; i < content.length; i++)
      if (content[i] instanceof String)
        el.a((String) content[i], content[++i]);
      else el.add(content[i]);
    return el;
  }
}
