package com.ralrono.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MailUtil   {
    private static Log log = LogFactory.getLog(MailUtil.class);

    /**
     * Creates mail session authenticated with the specified credentials
     * 
     * @param userName - username
     * @param password - password
     * @param mailProperties - java mail properties. 
     * 
     * @return mail session
     */
    public static Session createMailSession(final String userName, final String password, Properties mailProperties){
        // Credentials are handed over only when the transport asks for them, and each call builds
        // a new Session rather than a shared default one.
        return Session.getInstance(mailProperties, new Authenticator(){
            @Override
            protected PasswordAuthentication getPasswordAuthentication(){
                return new PasswordAuthentication(userName, password);
            }
        });
    }
    
    /**
     * Creates Sendable mime message
     * 
     * @param session - mail session
     * @param from - sender address
     * @param to - receiver addresses
     * @param subject - email subject
     * @param content - email mail content
     * @return built message
     * @throws MessagingException
     */
    public static Message buildMessage(Session session,
        String from, String[] to, String subject, String content) throws MessagingException {
        // Empty arrays make the full overload skip the CC, BCC and attachment steps.
        return buildMessage(session, from, to, new String[] {}, new String[] {},  subject, content, new String[] {});
    }
    
    /**
     * Creates Sendable mime message
     *
     * @param session - mail session
     * @param from - sender address
     * @param to - receiver addresses
     * @param subject - email subject
     * @param content - email content
     * @param attachmentPaths - email attachments
     * @return built message
     * @throws MessagingException
     */
    public static Message buildMessage(Session session,
        String from, String[] to, String subject, String content, String[] attachmentPaths) throws MessagingException {
        return buildMessage(session, from, to, new String[] {}, new String[] {},  subject, content, attachmentPaths);
    }    
    
    /**
     * Creates Sendable mime message
     * 
     * @param session - mail session
     * @param from - sender address
     * @param to - receiver addresses
     * @param cc - carbon copy addresses
     * @param bcc - blind carbon copy addresses
     * @param subject - email subject
     * @param content - email content
     * @param attachmentPaths - email attachments; missing files are skipped
     * @return built message
     * @throws MessagingException
     */
    public static Message buildMessage(Session session, 
            String from, String[] to, String[] cc, String[] bcc, String subject, String content, String[] attachmentPaths) throws MessagingException {
        
        MimeMessage message = new MimeMessage(session);
        // An unparsable sender throws AddressException before any recipient is added.
        InternetAddress sender = new InternetAddress(from);
        message.setFrom(sender);
        
        // Unlike CC and BCC, TO is not checked first, so a null array throws NullPointerException.
        setAdresses(to, RecipientType.TO, message);
        
        if (!ArrayUtils.isEmpty(cc)){
            setAdresses(cc, RecipientType.CC, message);
        }
        
        if (!ArrayUtils.isEmpty(bcc)){
            setAdresses(bcc, RecipientType.BCC, message);
        }
        
        message.setSubject(subject);
        
        // The message is always multipart with the HTML body as its first part, even when there
        // are no attachments.
        MimeMultipart mimeMultipart = new MimeMultipart();
        
        MimeBodyPart messagePart = new MimeBodyPart();
        messagePart.setDataHandler(new DataHandler(content, "text/html; charset=UTF-8"));
        mimeMultipart.addBodyPart(messagePart); 
        
        if (!ArrayUtils.isEmpty(attachmentPaths)){
            for(String attachmentPath:attachmentPaths){
                File f = new File(attachmentPath);
                // Missing files are skipped without notice, so the message may carry fewer
                // attachments than paths given.
                if (!f.exists()){
                    continue;
                }
                
                MimeBodyPart attachment = new MimeBodyPart();
                try (FileInputStream in = new FileInputStream(attachmentPath)) {
                    // The file is read fully into memory now, so later changes to it do not affect
                    // the message.
                    attachment.setDataHandler(new DataHandler(new ByteArrayDataSource(in, "application/octet-stream")));
                }catch(Exception e){
                    throw new MessagingException("An error occured attaching file :" + f.getAbsolutePath());
                }
                
                // Only the base name is sent, so "/a/report.pdf" arrives as "report.pdf".
                attachment.setFileName(f.getName());
                mimeMultipart.addBodyPart(attachment);    
                
            }
            
        }
        
        message.setContent(mimeMultipart);
        return message;
    }
    
    /**
     * Sends Message.
     * 
     * @param message
     * @return boolean - signifies if message is sent.
     */
    public static boolean send(Message message){
        // Only MessagingException is turned into false; runtime exceptions still reach the caller.
        boolean success = true;
        try{
            Transport.send(message);    
        }catch (MessagingException e){
            log.error("Failed sending email. ", e);
            success = false;
        }
        return success;
    }
    
    
    /**
     * Addresses are parsed one by one, so one malformed entry aborts the whole build.
     */
    private static void setAdresses(String[] adresses, RecipientType recipientType, MimeMessage message) throws AddressException, MessagingException{
        for (String address:adresses){
            message.addRecipient(recipientType, new InternetAddress(address));
        }
    }
    
    
}
