/*
 * Wraps one shared Smack TCP connection to an XMPP server and passes its events on to every
 * registered XMPPUpdateListener. Callers should add listeners first, then call connectToServer,
 * which builds the configuration, connects and logs in. After that, startListeningToChat or
 * startListeningToStanza routes incoming messages, and createChat and sendChatMessage send
 * outgoing ones. Every method except getInstance and addXMPPUpdateListener uses mConnection, so
 * connectToServer must run first. createChat also needs the chatManager that only
 * startListeningToChat sets.
 */
package com.britevo.tracking.network.xmpp;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.stringprep.XmppStringprepException;

public final class XMPPHelper {
    /**
     * Each event goes to every registered listener, in the order they were added.
     */
    public interface XMPPUpdateListener {
        // Methods for the activity to implement

        void onConnection();
        void onAuthentication();
        void onNewMessage(EntityBareJid from, Message message, Chat chat);
        void onNewStanzaMessage(Message stanza);
        void onConnectionFailure(String error);
    }

    /**
     * Null until connectToServer creates it.
     */
    private AbstractXMPPConnection mConnection;
    private XMPPTCPConnectionConfiguration config;
    private ChatManager chatManager;
    /**
     * A value of -1 or 0 means no keep-alive. connectToServer stores it and every connected event
     * reads it, so ping setup runs again after each reconnect.
     */
    private int pingInterval=-1;
    /**
     * Listeners are never removed, and adding the same one twice makes it receive each event
     * twice.
     */
    private final List<XMPPUpdateListener> listeners =
            new ArrayList<>();
    private static XMPPHelper instance;

    /**
     * Read from the system property "tracking.xmpp.host", with a fallback literal. The same value
     * is both resolved to an address and passed to setHost.
     */
    private static final String XMPP_HOST = System.getProperty("tracking.xmpp.host", "203.0.113.10");
    private static final int XMPP_PORT = 5222;
    private static final String XMPP_DOMAIN_NAME = "ubuntu1804";
    private static final boolean ENABLE_DEBUGGING = true;

    PingFailedListener pingFailedListener = new PingFailedListener() {
        @Override
        public void pingFailed() {
        }
    };

    ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection connection) {
            for (XMPPUpdateListener listener:listeners){
                listener.onConnection();
            }
            // For example, ping 60 calls keepAlive(60) on every connect, while ping 0 or -1 skips
            // it.
            if (pingInterval>0) {
                try {
                    keepAlive(pingInterval);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            for (XMPPUpdateListener listener:listeners){
                listener.onAuthentication();
            }
        }

        @Override
        public void connectionClosed() {

        }

        @Override
        public void connectionClosedOnError(Exception e) {
            for (XMPPUpdateListener listener:listeners){
                listener.onConnectionFailure(e.getMessage());
            }
        }


    };

    /**
     * Forwards only Message stanzas that have a body. Presence and IQ stanzas, and messages
     * without a body, are dropped here.
     */
    private StanzaListener packetListener = new StanzaListener() {

        @Override
        public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
            if(packet instanceof Message) {
                Message message = (Message) packet;
                if (message.getBody() != null) {
                    for (XMPPUpdateListener listener:listeners){
                        listener.onNewStanzaMessage(message);
                    }
                }
            }
        }
    };

    /**
     * Accepts every stanza, so all the filtering happens in processStanza.
     */
    private StanzaFilter mainStanzaFilter = new StanzaFilter() {

        @Override
        public boolean accept(Stanza stanza) {
            return true;
        }
    };

    private XMPPHelper() {}
    /**
     * Creates the single shared instance lazily on first call.
     */
    public static XMPPHelper getInstance()
    {
        if (instance == null)
        {
            instance = new XMPPHelper();
        }
        return instance;
    }

    public void addXMPPUpdateListener(XMPPUpdateListener listener){
        listeners.add(listener);
    }

    /**
     * The ping interval is stored before connecting so that the connected callback can see it.
     */
    public void connectToServer(String username, String password, boolean trustAllHostnames, int ping) throws IOException, SmackException, InterruptedException, XMPPException {
        pingInterval = ping;
        // Resolving first means an unknown host fails with an IOException before any connection
        // object exists.
        InetAddress addr = InetAddress.getByName(XMPP_HOST);

        // These are static defaults that only affect connections created afterwards, so they must
        // be set before new XMPPTCPConnection.
        XMPPTCPConnection.setUseStreamManagementResumptionDefault(true);
        XMPPTCPConnection.setUseStreamManagementDefault(true);
        // A security mode of required makes connect fail unless TLS is negotiated. The connect
        // timeout is 10000 ms.
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(username, password)
                .setHost(XMPP_HOST)
                .setConnectTimeout(10000)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setXmppDomain(XMPP_DOMAIN_NAME)
                .setPort(XMPP_PORT)
                .setHostAddress(addr);
        if (ENABLE_DEBUGGING) {
            builder.enableDefaultDebugger();
        }

        if (trustAllHostnames){
            builder.setHostnameVerifier(createTrustAllVerifier());
        }
        config = builder.build();
        mConnection = new XMPPTCPConnection(config);

        // The listener is added before connect so the first connected event reaches the listeners
        // and starts keepAlive.
        mConnection.addConnectionListener(connectionListener);

        mConnection.connect();

        // If login fails, the exception leaves the connection open but unauthenticated.
        login();
    }

    /**
     * PingManager keeps one instance per connection. This sets the interval in seconds, sends an
     * immediate ping and registers the failure listener.
     */
    public void keepAlive(int interval) throws SmackException.NotConnectedException, InterruptedException {
        PingManager pingManager = PingManager.getInstanceFor(mConnection);
        pingManager.setPingInterval(interval);
        pingManager.pingMyServer();

        pingManager.registerPingFailedListener(pingFailedListener);
    }

    public void login() throws InterruptedException, IOException, SmackException, XMPPException {
        // Skipping login when already authenticated avoids an error from logging in twice.
        if (!mConnection.isAuthenticated()) {
            mConnection.login();
        }
    }

    private HostnameVerifier createTrustAllVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return true;
            }
        };
    }

    /**
     * Returns false with no side effects when not authenticated. Each call adds another incoming
     * chat listener, so listeners receive onNewMessage once per call.
     */
    public boolean startListeningToChat() throws XmppStringprepException {
        if (!mConnection.isAuthenticated()) {
            return false;
        }

        // Create ChatManager
        chatManager = ChatManager.getInstanceFor(mConnection);

        // Add an IncomingChatMessageListener
        chatManager.addIncomingListener(new IncomingChatMessageListener() {
            @Override
            public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
                for (XMPPUpdateListener listener:listeners){
                    listener.onNewMessage(from, message, chat);
                }
                System.out.println("New message from " + from + ": " + message.getBody());
            }
        });

        // Listen for incoming message

        try {
            // Removing and then adding keeps packetListener registered exactly once, even when
            // both startListening methods are called. A chat message with a body therefore reaches
            // both onNewMessage and onNewStanzaMessage.
            if (packetListener != null) {
                mConnection.removeAsyncStanzaListener(packetListener);
            }
            mConnection.addAsyncStanzaListener(packetListener, mainStanzaFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return true;
    }

    /**
     * Registers only the stanza listener. chatManager stays unset unless startListeningToChat has
     * run.
     */
    public boolean startListeningToStanza() throws XmppStringprepException {
        if (!mConnection.isAuthenticated()) {
            return false;
        }


        try {
            if (packetListener != null) {
                mConnection.removeAsyncStanzaListener(packetListener);
            }
            mConnection.addAsyncStanzaListener(packetListener, mainStanzaFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return true;
    }

    /**
     * Returns null when not authenticated. username must be a bare JID such as "user@domain",
     * otherwise JidCreate throws XmppStringprepException.
     */
    public Chat createChat(String username) throws XmppStringprepException {
        Chat chat = null;

        if (mConnection.isAuthenticated()) {
            EntityBareJid jid = JidCreate.entityBareFrom(username);
            chat = chatManager.chatWith(jid);
        }

        return chat;
    }

    public void sendChatMessage(Chat chat, String message) throws SmackException.NotConnectedException, InterruptedException {
        // A null chat is ignored without error, which matches createChat returning null.
        if (chat != null) {
            chat.send(message);
        }
    }

    /**
     * Passing false makes AccountManager refuse to run over an unencrypted connection.
     * Localpart.from rejects a full JID, so only the local part may be passed.
     */
    public void register(String username, String password) throws XMPPException, XmppStringprepException, SmackException.NotConnectedException, InterruptedException, SmackException.NoResponseException {
        Log.w("xmpp: ", "inside XMPP register method, "+ username);
        AccountManager accountManager = AccountManager.getInstance(mConnection);
        accountManager.sensitiveOperationOverInsecureConnection(false);
        accountManager.createAccount(Localpart.from(username), password);
    }

    /**
     * Changes the password of the account currently logged in on mConnection.
     */
    public void changePassword(String newPassword) throws XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException, SmackException.NoResponseException {
        AccountManager accountManager = AccountManager.getInstance(mConnection);
        accountManager.sensitiveOperationOverInsecureConnection(false);
        accountManager.changePassword(newPassword);
    }

    /**
     * A normal disconnect triggers connectionClosed rather than connectionClosedOnError, so
     * listeners get no failure callback.
     */
    public void closeConnection(){
        mConnection.disconnect();
    }

    private CallbackHandler callbackHandler = new CallbackHandler() {
        @Override
        public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {

        }
    };
}
