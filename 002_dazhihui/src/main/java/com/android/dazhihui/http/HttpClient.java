/*
 * Sends one Request at a time over HttpURLConnection and turns the reply into a Response. execute
 * stores the request in a field and picks a sender by request type. Each sender opens
 * `connection`, through NetConfig's HTTP proxy when proxyHost is non-empty for every sender except
 * postUrl, writes the request content and leaves `inputStream` set. execute then reads the status,
 * headers and body from those same fields. Because the connection, streams and request are
 * instance state shared by all methods, requests on one client have to run one after another, and
 * close releases them at the end of every execute. encodeChinese percent-encodes runs of CJK
 * characters in request URLs before they are parsed.
 */
package com.android.dazhihui.http;

import com.android.dazhihui.AppState;
import com.android.dazhihui.RefreshTimer;
import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.net.Request;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.net.ResponseReader;
import com.android.dazhihui.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpClient
{
  /**
   * Holds the most recently constructed client; each constructor call overwrites it.
   */
  private static HttpClient instance;
  /**
   * Character class from U+4E00 to U+9FA5, the CJK Unified Ideographs block; the trailing + makes
   * each match a whole run of such characters.
   */
  private static String chinesePattern = "[一-龥]+";
  /**
   * Set by whichever sender ran; execute reads the response code and headers from it, and close
   * disconnects it and sets it back to null.
   */
  private HttpURLConnection connection = null;
  private Socket socket = null;
  private URL url = null;
  /**
   * Left open by the sender and consumed by ResponseReader or readResponseBody; close closes it
   * and clears it.
   */
  private InputStream inputStream = null;
  private OutputStream outputStream = null;
  /**
   * The request being executed, set at the start of execute and cleared in its finally block; the
   * senders read its URL and content from here.
   */
  private Request request = null;
  /**
   * Expected body size for readResponseBody, where zero or less means read to end of stream;
   * execute resets it from the content-length header before every type-2 read.
   */
  int contentLength = 0;
  private int retries = 0;
  private long startTime = 0L;

  public HttpClient()
  {
    // Each new client replaces the static instance.
    instance = this;
  }

  public static String encodeChinese(String text, String charset)
    throws UnsupportedEncodingException
  {
    Pattern pattern = Pattern.compile(chinesePattern);
    Matcher matcher = pattern.matcher(text);
    StringBuffer encoded = new StringBuffer();
    while (matcher.find())
      matcher.appendReplacement(encoded, URLEncoder.encode(matcher.group(0), charset));
    // Copies the text after the last match; with no match the whole input comes back unchanged.
    matcher.appendTail(encoded);
    return encoded.toString();
  }

  /**
   * POSTs the request body to the quote server (NetConfig.serverAddress), through the configured
   * HTTP proxy when one is set.
   */
  private void postHangIp()
    throws IOException
  {
    try
    {
      AppUtils.debug("Network.sSerHangIP = " + NetConfig.serverAddress);
      this.url = new URL("http://" + NetConfig.serverAddress);
      byte[] body = this.request.getContent();
      if ((NetConfig.proxyHost != null) && (NetConfig.proxyHost.length() > 0))
      {
        // A zero or negative port is replaced by 80 and written back into the shared NetConfig, so
        // later calls see 80 as well.
        if (NetConfig.proxyPort <= 0)
          NetConfig.proxyPort = 80;
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetConfig.proxyHost, NetConfig.proxyPort));
        this.connection = ((HttpURLConnection)this.url.openConnection(proxy));
      }
      else
      {
        this.connection = ((HttpURLConnection)this.url.openConnection());
      }
      if (this.connection == null)
        throw new IOException("URLConnection instance is null");
      // Only the connect phase is limited to 10 seconds; no read timeout is set, so reading from a
      // server that stops responding blocks.
      this.connection.setConnectTimeout(10000);
      this.connection.setRequestProperty("accept", "*/*");
      this.connection.setRequestProperty("connection", "Keep-Alive");
      this.connection.setRequestProperty("Content-Type", "application/octet-stream");
      if (body != null)
        this.connection.setRequestProperty("Content-Length", String.valueOf(body.length));
      this.connection.setRequestMethod("POST");
      AppUtils.debug("conn over");
      this.connection.setUseCaches(false);
      this.connection.setDoInput(true);
      this.connection.setDoOutput(true);
      AppUtils.debug("getContent over");
      if (body != null)
      {
        // Getting the output stream starts the request, so every header has to be set before this
        // point.
        this.outputStream = this.connection.getOutputStream();
        this.outputStream.write(body);
        this.outputStream.flush();
      }
      // getResponseCode waits for and parses the status line before the body stream is requested.
      AppUtils.debug("send length = " + (body != null ? body.length : 0) + "responseCode:" + this.connection.getResponseCode());
      // For error statuses getInputStream throws; a 404 or 410 surfaces as FileNotFoundException,
      // which the catch below handles.
      this.inputStream = this.connection.getInputStream();
    }
    catch (FileNotFoundException e)
    {
      // hang server not reachable in mode 3: fall back to mode 1 and resend
      if (NetConfig.connectMode == 3)
      {
        // Changing connectMode is global, so later requests also use mode 1; in any other mode
        // FileNotFoundException is swallowed as well, while other IOExceptions propagate to
        // execute.
        NetConfig.connectMode = 1;
        // After the resend the method returns normally with inputStream unset, so execute still
        // queries this connection for its status.
        RefreshTimer.getInstance().getHolder().send(this.request, false);
      }
    }
  }

  /**
   * POSTs the content to the request's own URL after CJK encoding; it connects without NetConfig's
   * proxy, with default timeouts and no Content-Type header.
   */
  private void postUrl()
    throws IOException
  {
    String str = encodeChinese(this.request.getUrl(), "UTF-8");
    this.url = new URL(str);
    this.connection = ((HttpURLConnection)this.url.openConnection());
    if (this.connection == null)
      throw new IOException("URLConnection instance is null");
    this.connection.setRequestMethod("POST");
    this.connection.setUseCaches(false);
    this.connection.setDoInput(true);
    this.connection.setDoOutput(true);
    byte[] body = this.request.getContent();
    if (body != null)
      this.connection.setRequestProperty("Content-Length", String.valueOf(body.length));
    if (body != null)
    {
      this.outputStream = this.connection.getOutputStream();
      this.outputStream.write(body);
      this.outputStream.flush();
    }
    this.inputStream = this.connection.getInputStream();
  }

  /**
   * Requests the request URL with the default GET method, through the proxy when configured.
   */
  private void connectUrl()
    throws IOException
  {
    String str = encodeChinese(this.request.getUrl(), "UTF-8");
    this.url = new URL(str);
    if ((NetConfig.proxyHost != null) && (NetConfig.proxyHost.length() > 0))
    {
      if (NetConfig.proxyPort <= 0)
        NetConfig.proxyPort = 80;
      Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetConfig.proxyHost, NetConfig.proxyPort));
      this.connection = ((HttpURLConnection)this.url.openConnection(proxy));
    }
    else
    {
      this.connection = ((HttpURLConnection)this.url.openConnection());
    }
    if (this.connection == null)
      throw new IOException("URLConnection instance is null");
    try
    {
      this.connection.setConnectTimeout(10000);
      this.connection.setRequestProperty("accept", "*/*");
      this.connection.setRequestProperty("connection", "Keep-Alive");
      this.connection.connect();
      System.out.println("conn:" + this.connection);
      this.inputStream = this.connection.getInputStream();
      return;
    }
    catch (Exception e)
    {
      System.err.println("URLConnection instance is null" + str);
      e.printStackTrace();
    }
  }

  /**
   * Same target and headers as postHangIp but without the mode-3 fallback, so
   * FileNotFoundException propagates to execute.
   */
  private void postTradeHangIp()
    throws IOException
  {
    AppUtils.debug("Globe.serTradeHangIP = " + NetConfig.serverAddress);
    this.url = new URL("http://" + NetConfig.serverAddress);
    if ((NetConfig.proxyHost != null) && (NetConfig.proxyHost.length() > 0))
    {
      if (NetConfig.proxyPort <= 0)
        NetConfig.proxyPort = 80;
      Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetConfig.proxyHost, NetConfig.proxyPort));
      this.connection = ((HttpURLConnection)this.url.openConnection(proxy));
    }
    else
    {
      this.connection = ((HttpURLConnection)this.url.openConnection());
    }
    if (this.connection == null)
      throw new IOException("URLConnection instance is null");
    this.connection.setConnectTimeout(10000);
    this.connection.setRequestProperty("accept", "*/*");
    this.connection.setRequestProperty("connection", "Keep-Alive");
    this.connection.setRequestProperty("Content-Type", "application/octet-stream");
    this.connection.setRequestMethod("POST");
    AppUtils.debug("conn over");
    this.connection.setUseCaches(false);
    this.connection.setDoInput(true);
    this.connection.setDoOutput(true);
    byte[] body = this.request.getContent();
    AppUtils.debug("getContent over");
    if (body != null)
      this.connection.setRequestProperty("Content-Length", String.valueOf(body.length));
    if (body != null)
    {
      this.outputStream = this.connection.getOutputStream();
      this.outputStream.write(body);
      this.outputStream.flush();
    }
    // getContentLength returns -1 when the server sends no length header.
    this.contentLength = this.connection.getContentLength();
    this.inputStream = this.connection.getInputStream();
  }

  /**
   * POSTs to the trade server address; execute reads this reply with readResponseBody and never
   * asks for its status code.
   */
  private void postTradeIp()
    throws IOException
  {
    AppUtils.debug("Globe.serTradeIP = " + NetConfig.tradeServerAddress);
    this.url = new URL("http://" + NetConfig.tradeServerAddress);
    if ((NetConfig.proxyHost != null) && (NetConfig.proxyHost.length() > 0))
    {
      if (NetConfig.proxyPort <= 0)
        NetConfig.proxyPort = 80;
      Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetConfig.proxyHost, NetConfig.proxyPort));
      this.connection = ((HttpURLConnection)this.url.openConnection(proxy));
    }
    else
    {
      this.connection = ((HttpURLConnection)this.url.openConnection());
    }
    if (this.connection == null)
      throw new IOException("URLConnection instance is null");
    this.connection.setConnectTimeout(10000);
    this.connection.setRequestProperty("accept", "*/*");
    this.connection.setRequestProperty("connection", "Keep-Alive");
    this.connection.setRequestProperty("Content-Type", "application/octet-stream");
    this.connection.setRequestMethod("POST");
    AppUtils.debug("conn over");
    this.connection.setUseCaches(false);
    this.connection.setDoInput(true);
    this.connection.setDoOutput(true);
    byte[] body = this.request.getContent();
    AppUtils.debug("getContent over");
    if (body != null)
      this.connection.setRequestProperty("Content-Length", String.valueOf(body.length));
    if (body != null)
    {
      this.outputStream = this.connection.getOutputStream();
      this.outputStream.write(body);
      this.outputStream.flush();
    }
    this.inputStream = this.connection.getInputStream();
  }

  private byte[] readResponseBody()
    throws IOException
  {
    byte[] body;
    if (this.contentLength > 0)
    {
      // known length: read exactly that many bytes
      ByteArrayOutputStream knownLengthStream = new ByteArrayOutputStream(1024);
      byte[] buffer = new byte[1024];
      int i = 0;
      while (i < this.contentLength)
      {
        // Math.min caps each read at the bytes still missing, so nothing past contentLength is
        // consumed; for 2500 the reads ask for at most 1024, 1024 and 452.
        int j = this.inputStream.read(buffer, 0, Math.min(buffer.length, this.contentLength - i));
        // An early end of stream stops the loop, and the count check below then throws.
        if (j == -1)
          break;
        knownLengthStream.write(buffer, 0, j);
        i += j;
      }
      if (i != this.contentLength)
        throw new IOException("数据未收全: " + i + "/" + this.contentLength);
      body = knownLengthStream.toByteArray();
    }
    else
    {
      // unknown length: read until end of stream
      ByteArrayOutputStream bodyStream = new ByteArrayOutputStream(1024);
      while (true)
      {
        // Reads one byte at a time: read returns 0 to 255, or -1 at end of stream.
        int k = this.inputStream.read();
        if (k == -1)
          break;
        bodyStream.write(k);
      }
      // An empty stream yields an empty array rather than null.
      body = bodyStream.toByteArray();
    }
    if (body != null)
    {
      int m = body.length;
    }
    return body;
  }

  /**
   * Dispatches on the request type: 0 is the quote server, 1 the trade hang server, 2 the trade
   * server, 3 a GET of the request URL and 4 a POST to it. The request's tag, extra, id,
   * attachment and param are copied onto the response. Any exception inside the try is printed and
   * gives a null result; only the finally block can throw to the caller.
   */
  public Response execute(Request req)
    throws IOException
  {
    Response response;
    if (req == null)
      return null;
    try
    {
      // The shared AppState timing and status fields are reset before every request.
      AppState.requestStartTime = 0L;
      AppState.requestStatus = 0;
      this.request = req;
      if (req.getContent() != null)
        NetConfig.sentByteCount += req.getContent().length;
      response = new Response();
      switch (req.getRequestType())
      {
      case 0:
        postHangIp();
        break;
      case 1:
        postTradeHangIp();
        break;
      case 2:
        postTradeIp();
        break;
      case 3:
        connectUrl();
        break;
      case 4:
        postUrl();
        break;
      default:
        break;
      }
      byte[] body;
      if (req.getRequestType() != 2)
      {
        // Types other than 2 read the status before the body.
        response.setResponseCode(this.connection.getResponseCode());
        // A 301 or 302 is returned at once with Location set and no data or URL, leaving the
        // redirect to the caller.
        if ((response.getResponseCode() == 302) || (response.getResponseCode() == 301))
        {
          String location = this.connection.getHeaderField("Location");
          if ((location != null) && (location.startsWith("/")))
            location = new StringBuffer().append("http://").append(this.connection.getURL().getHost()).append(':').append(this.connection.getURL().getPort()).append(location).toString();
          AppUtils.debug("自动跳转 地址 = " + location);
          response.setLocation(location);
          response.setTag(req.getTag());
          response.setExtra(req.getExtra());
          response.setId(req.getId());
          response.setAttachment(req.getAttachment());
          response.setParam(req.getParam());
          return response;
        }
        String contentLengthHeader = this.connection.getHeaderField("content-length");
        if (contentLengthHeader != null)
        {
          // A malformed value makes parseInt throw, which the catch below turns into a null
          // result.
          response.setContentLength(Integer.parseInt(contentLengthHeader));
          AppUtils.debug("strContentLength=" + contentLengthHeader);
        }
        response.setUrl(req.getUrl());
        response.setTag(req.getTag());
        response.setExtra(req.getExtra());
        response.setId(req.getId());
        response.setAttachment(req.getAttachment());
        response.setParam(req.getParam());
        // ResponseReader reads the body for every type except 2, using the connection and the
        // stream left by the sender.
        body = ResponseReader.read(this.connection, this.inputStream);
      }
      else
      {
        String lengthHeader = this.connection.getHeaderField("content-length");
        // A malformed header makes parseInt throw, which ends in a null result. When the header is
        // absent, contentLength is zero and the body is read to end of stream.
        this.contentLength = 0;
        if (lengthHeader != null)
          this.contentLength = Integer.parseInt(lengthHeader);
        response.setTag(req.getTag());
        response.setExtra(req.getExtra());
        response.setId(req.getId());
        response.setAttachment(req.getAttachment());
        response.setParam(req.getParam());
        body = readResponseBody();
        AppUtils.debug("id:  " + req.getId());
      }
      response.setData(body);
    }
    catch (Exception e)
    {
      // Every failure in the try, including IOExceptions from the senders, becomes a null result,
      // so the declared IOException can only come from the finally block.
      e.printStackTrace();
      AppUtils.debug("=======httpClient 297 " + e);
      return null;
    }
    finally
    {
      // Runs on every path, including redirects and failures, before any new connection is opened.
      close();
      // keep a connection to the hang server prepared for the next request
      if (((NetConfig.connectMode == 2) || (NetConfig.connectMode == 3)) && (req.getRequestType() == 0))
      {
        // The prepared connection is only opened and configured, not connected.
        this.url = new URL("http://" + NetConfig.serverAddress);
        if ((NetConfig.proxyHost != null) && (NetConfig.proxyHost.length() > 0))
        {
          if (NetConfig.proxyPort <= 0)
            NetConfig.proxyPort = 80;
          Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetConfig.proxyHost, NetConfig.proxyPort));
          this.connection = ((HttpURLConnection)this.url.openConnection(proxy));
        }
        else
        {
          this.connection = ((HttpURLConnection)this.url.openConnection());
        }
        if (this.connection == null)
          throw new IOException("URLConnection instance is null");
        this.connection.setConnectTimeout(10000);
        this.connection.setRequestProperty("accept", "*/*");
        this.connection.setRequestProperty("connection", "Keep-Alive");
        this.connection.setRequestProperty("Content-Type", "application/octet-stream");
        this.connection.setRequestMethod("POST");
      }
      // Clearing the field drops the reference to the request once execute ends, whatever the
      // outcome.
      this.request = null;
    }
    return response;
  }

  public void close()
  {
    // Resources are closed in the order input stream, output stream, connection, socket; an
    // exception from one skips the rest and leaves their fields set.
    try
    {
      if (this.inputStream != null)
      {
        this.inputStream.close();
        this.inputStream = null;
      }
      if (this.outputStream != null)
      {
        this.outputStream.close();
        this.outputStream = null;
      }
      if (this.connection != null)
      {
        System.out.println("clean up!" + this.connection);
        this.connection.disconnect();
        this.connection = null;
      }
      if (this.socket != null)
      {
        this.socket.close();
        this.socket = null;
      }
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
