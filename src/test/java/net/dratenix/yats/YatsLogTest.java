/*
 * Tests YatsLog against EchoServer. message posts a JSON record to the base URL plus /metric, with
 * the client name in X-SSL-Client-CN. The one-argument form stamps the current Unix seconds.
 * Failures give null from the future or a NullPointerException from with.
 */
package net.dratenix.yats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class YatsLogTest {
  @Test
  void messagePostsRecordToMetric() throws Exception {
    try (EchoServer server = new EchoServer()) {
      // The body starts with a space, so two spaces follow client-1. Token is null because YatsLog
      // sends none.
      assertEquals("POST /metric null client-1 "
          + " {\"mtime\": 1700000000, \"name\": \"app\", \"value\": \"aMOpbGxvIHfDtnJsZA==\"}\n",
          YatsLog.with(server.url(""), "client-1", "app").message(1700000000L, "héllo wörld").get());
    }
  }

  @Test
  void messageWithoutTimestampSendsCurrentSeconds() throws Exception {
    try (EchoServer server = new EchoServer()) {
      // Seconds are read before and after the call, so the sent mtime must fall in that closed
      // range even if a second boundary passes.
      long before = System.currentTimeMillis() / 1000;
      Object reply = YatsLog.with(server.url(""), "client-1", "app").message("hi").get();
      long after = System.currentTimeMillis() / 1000;

      // (?s) lets .* run past the trailing newline, so only the mtime digits are kept.
      long sent = Long.parseLong(reply.toString().replaceAll("(?s).*\"mtime\": (\\d+),.*", "$1"));
      assertTrue(before <= sent && sent <= after, before + " <= " + sent + " <= " + after);
    }
  }

  @Test
  void failuresGiveNullOrThrow() throws Exception {
    EchoServer server = new EchoServer();
    server.close();

    // A failed connection completes the future with null rather than exceptionally.
    assertNull(YatsLog.with(server.url(""), "client-1", "app").message(1L, "hi").get());
    // Each null argument makes with throw at once, before any request is sent.
    assertThrows(NullPointerException.class, () -> YatsLog.with(null, "client-1", "app"));
    assertThrows(NullPointerException.class, () -> YatsLog.with("http://localhost", null, "app"));
    assertThrows(NullPointerException.class, () -> YatsLog.with("http://localhost", "client-1", null));
  }
}
