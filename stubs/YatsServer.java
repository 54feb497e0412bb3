// Stand-in for the YATS log server, for trying the library here: java stubs/YatsServer.java 8080
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YatsServer {
  private static final Pattern RECORD =
      Pattern.compile("\"mtime\":\\s*(\\d+),\\s*\"name\":\\s*\"([^\"]*)\",\\s*\"value\":\\s*\"([^\"]*)\"");

  public static void main(String[] args) throws Exception {
    List<String> records = new CopyOnWriteArrayList<>();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/metric", exchange -> {
      int status = 200;
      String reply;
      String client = exchange.getRequestHeaders().getFirst("X-SSL-Client-CN");
      if ("GET".equals(exchange.getRequestMethod())) {
        reply = String.join("", records);
      } else if (client == null) {
        status = 403;
        reply = "X-SSL-Client-CN missing\n";
      } else {
        Matcher m = RECORD.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        m.find();
        String record = m.group(1) + " " + client + " " + m.group(2) + ": "
            + new String(Base64.getDecoder().decode(m.group(3)), StandardCharsets.UTF_8);
        System.out.println(record);
        records.add(record + "\n");
        reply = "{\"stored\": " + records.size() + "}";
      }
      byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(status, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    server.start();
  }
}
