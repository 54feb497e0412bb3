/*
 * Checks PlainRest against EchoServer: each client sends its own fixed headers, post returns the
 * reply body, get returns the whole response, and a server that has been stopped gives an empty
 * Optional rather than an exception.
 */
package net.dratenix.yats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.http.HttpResponse;
import java.util.Map;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class PlainRestTest {
  @Test
  void postSendsBodyAndEachClientsOwnHeadersAndReturnsReplyBody() throws Exception {
    try (EchoServer server = new EchoServer()) {
      // Two clients with different Token values show that headers belong to each instance.
      PlainRest x = PlainRest.withHeaders(Map.of("Token", "A"));
      PlainRest y = PlainRest.withHeaders(Map.of("Token", "B"));

      assertEquals(Optional.of("POST / A null hello"), x.post(server.url("/"), "hello"));
      assertEquals(Optional.of("POST / B null hello"), y.post(server.url("/"), "hello"));
      // GET sends no body, so the echo ends with the space before the empty body.
      assertEquals("GET / A null ", x.get(server.url("/")).orElseThrow().body());
    }
  }

  @Test
  void getReturnsStatusAndBody() throws Exception {
    try (EchoServer server = new EchoServer()) {
      HttpResponse response = PlainRest.withHeaders(Map.of()).get(server.url("/g")).orElseThrow();

      assertEquals(200, response.statusCode());
      // An empty header map leaves both echoed header fields null.
      assertEquals("GET /g null null ", response.body());
    }
  }

  @Test
  void failuresGiveEmpty() throws Exception {
    // Closing the server first leaves a URL at a port it no longer listens on, which exercises the
    // failure path.
    EchoServer server = new EchoServer();
    server.close();
    PlainRest rest = PlainRest.withHeaders(Map.of());

    assertEquals(Optional.empty(), rest.post(server.url("/"), "hello"));
    assertEquals(Optional.empty(), rest.get(server.url("/")));
  }
}
