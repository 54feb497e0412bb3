/*
 * Runs a local HTTP server on a port the system picks and answers every request with one line
 * built from the method, path, the Token and X-SSL-Client-CN headers and the body, so tests can
 * see what a client sent. The constructor starts it, url builds addresses against the bound port,
 * and close stops it.
 */
package net.dratenix.yats;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Answers 200 with what it received: "METHOD path Token X-SSL-Client-CN body". */
class EchoServer implements AutoCloseable {
  private final HttpServer server;

  EchoServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // A missing header is concatenated as the text null, which the tests expect.
      byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
          + exchange.getRequestHeaders().getFirst("Token") + " "
          + exchange.getRequestHeaders().getFirst("X-SSL-Client-CN") + " "
          + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
          .getBytes(StandardCharsets.UTF_8);
      // The length is the byte count, so multi-byte characters are counted correctly.
      exchange.sendResponseHeaders(200, reply.length);
      exchange.getResponseBody().write(reply);
      exchange.close();
    });
    server.start();
  }

  String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
