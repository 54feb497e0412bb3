/*
 * Sends HTTP POST and GET requests that all carry one fixed set of headers given at construction.
 * The constructor builds one HttpClient and a template request builder holding those headers. Each
 * call copies that template, adds the method and URI, and sends the request synchronously. Any
 * failure comes back as an empty Optional instead of an exception.
 */
package net.dratenix.yats;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.Optional;

public class PlainRest {
  private HttpClient httpClient;
  private HttpRequest.Builder requestBuilder;

  public static final PlainRest withHeaders(Map<String,String> headers) {
    return new PlainRest(headers);
  }

  private PlainRest(Map<String, String> headers) {
    initClient(headers);
  }

  private void initClient(Map<String, String> headers) {
    // Always true when reached from the constructor, so the client and template are built once per
    // instance; a null headers map fails here with a NullPointerException.
    if (null == httpClient) {
      httpClient = HttpClient.newBuilder().build();
      requestBuilder = HttpRequest.newBuilder();
      for (String k : headers.keySet()) {
        requestBuilder.header(k, headers.get(k));
      }
    }
  }

  public Optional <String> post(String url, String requestBody) {
    try {
      HttpRequest.Builder requestBuilder = this.requestBuilder.copy();
      // Each call sets method, body and URI on its own copy of the builder, while the
      // constructor's headers go on every request.
      requestBuilder.POST(HttpRequest.BodyPublishers.ofString(requestBody))
          .uri(URI.create(url));
      HttpResponse <String> response = httpClient.send(requestBuilder.build(),
          HttpResponse.BodyHandlers.ofString());
      System.out.printf("response = %s", response);
      return Optional.ofNullable(response.body());
    } catch (Exception e) {
      // Catching InterruptedException clears the thread's interrupt flag, so it is set again for
      // callers to see.
      if (e instanceof InterruptedException) {
        Thread.currentThread().interrupt();
      }
      return Optional.empty();
    }
  }

  /**
   * Unlike post, this returns the whole response, so callers can read the status and headers as
   * well as the body.
   */
  public Optional <HttpResponse> get(String url) {
    try {
      HttpRequest.Builder requestBuilder = this.requestBuilder.copy();
      requestBuilder.GET().uri(URI.create(url));
      return Optional.ofNullable(httpClient
          .send(requestBuilder.build(),
              HttpResponse.BodyHandlers.ofString()));
    } catch (Exception e) {
      if (e instanceof InterruptedException) {
        Thread.currentThread().interrupt();
      }
      return Optional.empty();
    }
  }

}
