/*
 * Builds and sends mail through MailUtil against an in-memory GreenMail SMTP server that is
 * started on a free port before each test and stopped after it. A user is registered so that the
 * session, which turns on SMTP auth, can log in; messages are built with MailUtil.buildMessage and
 * then either sent and read back from the server or inspected directly. A failed send to a closed
 * port and a malformed sender address are covered as well.
 */
package com.ralrono.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MailUtilTest {
    @TempDir
    Path dir;
    private GreenMail greenMail;

    @BeforeEach
    void startServer() {
        // Port 0 lets GreenMail bind any free port; tests read it back through
        // getSmtp().getPort().
        greenMail = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP));
        // This login and password must match what session passes to createMailSession, or
        // authentication fails.
        greenMail.setUser("sender@localhost", "sender", "secret");
        greenMail.start();
    }

    @AfterEach
    void stopServer() {
        greenMail.stop();
    }

    private static Session session(int port) {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", "localhost");
        properties.put("mail.smtp.port", String.valueOf(port));
        properties.put("mail.smtp.auth", "true");
        // A bounded connect timeout keeps the failing-send test from hanging when nothing listens
        // on the port.
        properties.put("mail.smtp.connectiontimeout", "5000");
        return MailUtil.createMailSession("sender", "secret", properties);
    }

    @Test
    void sendsMessage() throws MessagingException, IOException {
        Message message = MailUtil.buildMessage(session(greenMail.getSmtp().getPort()),
                "sender@localhost", new String[] {"to@localhost"}, "Report", "<b>Done</b>");
        // send is expected to report success as true rather than signal through exceptions.
        assertTrue(MailUtil.send(message));

        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("Report", received[0].getSubject());
        // The HTML is checked as raw text in the received body, tags included.
        assertTrue(GreenMailUtil.getBody(received[0]).contains("<b>Done</b>"));
    }

    @Test
    void buildMessageWithCopiesAndAttachments() throws MessagingException, IOException {
        Path report = Files.writeString(dir.resolve("report.txt"), "numbers");
        Message message = MailUtil.buildMessage(session(greenMail.getSmtp().getPort()), "sender@localhost",
                new String[] {"to@localhost"}, new String[] {"cc@localhost"}, new String[] {"bcc@localhost"},
                "Report", "<p>see attached</p>", new String[] {report.toString(), dir.resolve("gone.txt").toString()});

        assertArrayEquals(InternetAddress.parse("cc@localhost"), message.getRecipients(RecipientType.CC));
        assertArrayEquals(InternetAddress.parse("bcc@localhost"), message.getRecipients(RecipientType.BCC));
        MimeMultipart parts = (MimeMultipart) message.getContent();
        // Two parts: the HTML body first, then the one attachment that exists.
        assertEquals(2, parts.getCount());
        assertEquals("report.txt", parts.getBodyPart(1).getFileName());
        // The attachment text is plain ASCII, so it reads the same under any default charset.
        assertEquals("numbers", new String(parts.getBodyPart(1).getInputStream().readAllBytes()));
    }

    @Test
    void sendWithoutServerFails() throws MessagingException, IOException {
        int freePort;
        // Binding port 0 and closing the socket right away yields a port that is very likely free,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        Message message = MailUtil.buildMessage(session(freePort),
                "sender@localhost", new String[] {"to@localhost"}, "Report", "body");
        // A failed send is expected as false, not as an exception.
        assertFalse(MailUtil.send(message));
    }

    @Test
    void malformedSenderIsRejected() {
        // The doubled "@" makes the sender unparsable, and buildMessage is expected to throw
        // AddressException before any sending.
        assertThrows(AddressException.class, () -> MailUtil.buildMessage(session(greenMail.getSmtp().getPort()),
                "sender@@localhost", new String[] {"to@localhost"}, "Report", "body"));
    }
}
