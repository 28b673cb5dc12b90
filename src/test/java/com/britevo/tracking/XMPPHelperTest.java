/*
 * Drives the XMPPHelper singleton through one account's whole life against a live XMPP server. A
 * sign-in is refused before the account exists, then the account is registered and logged in, and
 * a chat runs each way with a second account. After that the password is changed and the helper
 * reconnects, and finally the account is deleted from another session. One listener records
 * authentications, incoming messages and connection failures as strings in events, and the
 * assertions read that list. Each step relies on the state the one before it left, so the order of
 * the steps cannot change.
 */
package com.britevo.tracking;

import com.britevo.tracking.network.xmpp.XMPPHelper;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.Test;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

// XMPPHelper's calls against prosody.
public class XMPPHelperTest extends AppFixture {
    /**
     * Copy-on-write because the listener callbacks may add to it from Smack's threads while the
     * test thread reads and clears it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void registersChatsBothWaysChangesThePasswordAndReportsAConnectionClosedOnError() throws Exception {
        XMPPHelper xmpp = XMPPHelper.getInstance();
        xmpp.addXMPPUpdateListener(new XMPPHelper.XMPPUpdateListener() {
            public void onConnection() {
            }

            public void onAuthentication() {
                events.add("authenticated");
            }

            public void onNewMessage(EntityBareJid from, Message message, Chat chat) {
                events.add(from + ": " + message.getBody());
            }

            public void onNewStanzaMessage(Message stanza) {
            }

            public void onConnectionFailure(String error) {
                events.add("failure");
            }
        });
        // The time suffix gives an unused account name on each run, so the first sign-in must fail
        // for want of the account.
        String name = "driver" + System.currentTimeMillis();
        try {
            // The 30 passed here comes back as the ping interval asserted after login.
            xmpp.connectToServer(name, "pass1", true, 30);
            fail("signed in before registering");
        } catch (SASLErrorException expected) {
        }
        xmpp.register(name, "pass1");
        xmpp.login();
        assertTrue(events.contains("authenticated"));
        // Reflection reads mConnection so the test can inspect the Smack connection the helper
        // holds directly.
        Field connection = XMPPHelper.class.getDeclaredField("mConnection");
        connection.setAccessible(true);
        assertEquals(30, PingManager.getInstanceFor((XMPPConnection) connection.get(xmpp)).getPingInterval());
        assertTrue(((XMPPConnection) connection.get(xmpp)).isSecureConnection());

        XMPPTCPConnection tracking = connectXmpp("tracking", "tracking1");
        List<String> received = new CopyOnWriteArrayList<>();
        ChatManager peer = ChatManager.getInstanceFor(tracking);
        peer.addIncomingListener((from, message, chat) -> received.add(from + ": " + message.getBody()));
        // Listening starts before either message is sent, so the reply from tracking reaches the
        // listener as an onNewMessage event.
        assertTrue(xmpp.startListeningToChat());
        xmpp.sendChatMessage(xmpp.createChat("tracking@ubuntu1804"), "hello");
        // The peer sees the helper's bare JID as sender, so the expected string is name@ubuntu1804
        // followed by the body.
        waitFor(() -> received.contains(name + "@ubuntu1804: hello"));
        peer.chatWith(JidCreate.entityBareFrom(name + "@ubuntu1804")).send("hi");
        waitFor(() -> events.contains("tracking@ubuntu1804: hi"));
        tracking.disconnect();

        xmpp.changePassword("pass2");
        xmpp.closeConnection();
        // Cleared so the assertion that follows sees only the authentication from reconnecting
        // with the new password, which shows the change took effect.
        events.clear();
        xmpp.connectToServer(name, "pass2", false, -1);
        assertTrue(events.contains("authenticated"));

        // the account deleted from another session: the server closes every session of it with an error
        AccountManager accountManager = AccountManager.getInstance(connectXmpp(name, "pass2"));
        // The server may drop this second session before it answers the delete, so
        // NotConnectedException counts as success here.
        try {
            accountManager.deleteAccount();
        } catch (SmackException.NotConnectedException closedBeforeTheAnswer) {
        }
        // onConnectionFailure is the only callback that adds failure, so seeing it proves the
        // helper reported the server closing its session.
        waitFor(() -> events.contains("failure"));
    }
}
