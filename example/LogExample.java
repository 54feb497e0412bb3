import java.net.http.HttpResponse;
import java.util.Map;
import net.dratenix.yats.PlainRest;
import net.dratenix.yats.YatsLog;

// Sends each message after the third argument to a YATS log server, then reads back what it holds.
public class LogExample {
  public static void main(String[] args) throws Exception {
    YatsLog log = YatsLog.with(args[0], args[1], args[2]);
    for (int i = 3; i < args.length; i++) {
      System.out.println(log.message(args[i]).get());
    }
    HttpResponse response = PlainRest.withHeaders(Map.of()).get(args[0] + "/metric").orElseThrow();
    System.out.println(response.statusCode());
    System.out.println(response.body());
  }
}
