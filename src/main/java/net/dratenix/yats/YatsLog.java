/*
 * Sends log messages as JSON metric records to a fixed endpoint, tagged with a client id and a log
 * name. Each message is Base64-encoded, wrapped in a one-line JSON object and posted
 * asynchronously to the endpoint's /metric path. One HttpClient is shared by all instances. The
 * returned future completes with the response body, or with null on any failure.
 */
package net.dratenix.yats;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public class YatsLog {
  private final String logName;
  private final String clientId;
  private final String endpoint;

  private static final HttpClient httpClient = HttpClient.newBuilder().build();

  public static YatsLog with(String endpoint, String clientId, String logName) {
    return new YatsLog(endpoint, clientId, logName);
  }

  private YatsLog(String endpoint, String clientId, String logName) {
    Objects.requireNonNull(endpoint);
    Objects.requireNonNull(clientId);
    Objects.requireNonNull(logName);

    this.endpoint = endpoint;
    this.logName = logName;
    this.clientId = clientId;
  }

  public CompletableFuture message(String message) {
    // The timestamp is in whole seconds since the epoch, so 1234567 ms becomes 1234.
    return message(System.currentTimeMillis() / 1000, message);
  }

  public CompletableFuture message(Long timestamp, String message) {
    String base64 = Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8));
    // For message "hi", timestamp 42 and log name "app", this yields {"mtime": 42, "name": "app",
    // "value": "aGk="}, followed by a newline.
    String json =String.format(" {\"mtime\": %d, \"name\": \"%s\", \"value\": \"%s\"}\n",timestamp, logName, base64);

    return CompletableFuture.supplyAsync(() -> post(this.clientId, this.endpoint +"/metric", json));
  }

  private static String post(String clientId, String url, String jsonString) {
    try {
      HttpRequest request = HttpRequest.newBuilder()
          .POST(HttpRequest.BodyPublishers.ofString(jsonString))
          .uri(URI.create(url))
          .header("accept", "application/json")
          .header("X-SSL-Client-CN", clientId)
          .build();
      HttpResponse <InputStream> response = httpClient.send(request,
          HttpResponse.BodyHandlers.ofInputStream());
      // Decoded as UTF-8, the charset of JSON.
      return new String(response.body().readAllBytes(), StandardCharsets.UTF_8);
    } catch (Exception e) {
      // Errors are swallowed here, so the future completes normally with null instead of
      // completing exceptionally.
      return null;
    }
  }
}
