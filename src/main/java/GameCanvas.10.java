import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Main game canvas; also handles the player-name and feedback forms.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener, Drawable {
    private static int frameDelay = 10;
    private static SpriteSheet atlas;
    private MIDlet midlet;
    private int lastLevelIndex;
    private int endX;
    private int counter = 0;
    private HttpTask connection;
    private SpriteSheet background2;
    private SpriteSheet cursor;

    private String playerName;
    private String feedbackText;

    private Form nameForm;
    private Form feedbackForm;

    private TextField nameField;
    private TextField feedbackNameField;
    private TextField feedbackField;

    private boolean feedbackMode;
    private boolean skipNameCheck;

    private static long sessionId;

    public final void commandAction(Command arg0, Displayable arg1) {
        if (!this.feedbackMode) {
            // These alerts are built and never shown; only alt reaches the display.
            new Alert("INFO", "  PLEASE ENTER YOUR NAME  ", null, AlertType.INFO);
            new Alert("INFO", "  CHARACTER LIMIT EXCEEDED MAX 7 CHARACTERS ALLOWED  ", null, AlertType.INFO);
            new Alert("INFO", "  PLEASE ENTER ATLEAST 3  CHARACTERS ", null, AlertType.INFO);
            Alert alt = new Alert("INFO", "Please enter valid name ", null, AlertType.INFO);
            this.playerName = this.nameField.getString();

                // A name is rejected when it is empty, shorter than 3 or longer than 7 characters,
                // or starts with a space. A 3 to 7 character name such as "abc" passes.
                if (this.playerName.length() < 3 && this.playerName.length() != 0 ||
                        this.playerName.length() > 7 || this.playerName.length() == 0 ||
                            this.playerName.startsWith(" ")) {
                    // The alert shows first, and the name form returns once it is dismissed; with
                    // FOREVER timeout it stays until the user dismisses it.
                    Display.getDisplay(this.midlet).setCurrent(alt, this.nameForm);
                    alt.setTimeout(Alert.FOREVER);
                    this.nameField.setString("");
                
                } else {
                    if (this.playerName.length() != 0 && arg0.getLabel().equals("OK")) {
                        this.playerName = this.nameField.getString();

                        if (!this.playerName.equals("")) {
                            // A fresh id in the 1 to 1000000 range is drawn on each accepted name
                            // and stored alongside it.
                            GameCanvas.sessionId = randomValue(1, 1000000);
                            ScoreStore.saveName(this.playerName);
                            ScoreStore.saveSessionId(GameCanvas.sessionId);
                            // The score is submitted only after the name and session id have been
                            // saved.
                            submitScore();
                            Display.getDisplay(this.midlet).setCurrent(this);
                        }
                    }

                }

        } else {
            String feedback;
            new Alert("INFO", " PLEASE ENTER YOUR NAME ", null, AlertType.INFO);
            Alert alt = new Alert("INFO", " Please fill all fields proparly ", null, AlertType.INFO);
            new Alert("INFO", " CHARACTER LIMIT EXCEEDED MAX 7 CHARACTERS ALLOWED ", null, AlertType.INFO);
            new Alert("INFO", " YOU CANT LEAVE FEEDBACK  FIELD EMPTY  ", null, AlertType.INFO);
            new Alert("INFO", " CHARACTER LIMIT EXCEEDED MAX 150  CHARACTERS ALLOWED ", null, AlertType.INFO);

            // When skipNameCheck is set, feedbackText keeps whatever value it held before, and the
            // send branch below reads it.
            if (!this.skipNameCheck) {

                this.feedbackText = this.feedbackNameField.getString();

                // The feedback name allows up to 15 characters, wider than the 7 allowed for the
                // player name, and has the same minimum of 3 and the same leading-space rule.
                if (this.feedbackText.length() < 3 && this.feedbackText.length() != 0 ||
                        this.feedbackText.length() > 15 || this.feedbackText.length() == 0 ||
                            this.feedbackText.startsWith(" ")) {
                    Display.getDisplay(this.midlet).setCurrent(alt, this.feedbackForm);
                    alt.setTimeout(Alert.FOREVER);
                    this.feedbackNameField.setString("");
                    this.feedbackField.setString("");
                    
                }
            }
            
                // This check runs even after a name failure above, so an invalid name still
                // reaches here with the feedback field already cleared and shows the same alert
                // again.
                if (this.feedbackField.getString().length() == 0 ||
                        this.feedbackField.getString().startsWith(" ") ||
                            this.feedbackField.getString().length() > 150) {
                    Display.getDisplay(this.midlet).setCurrent(alt, this.feedbackForm);
                    alt.setTimeout(Alert.FOREVER);
                } else if (arg0.getLabel().equals("OK") &&
                                !feedbackText.equals("")) {
                    GameCanvas.sessionId = randomValue(1, 1000000);
                    ScoreStore.saveName(this.feedbackText);
                    ScoreStore.saveSessionId(GameCanvas.sessionId);
                    // Spaces become %20 so the message can sit in the query string; other reserved
                    // characters such as & pass through unchanged.
                    feedback = replaceSubstring(this.feedbackField.getString(), " ", "%20");
                    String email = "player@mail.example";
                    String url = "";

                    if (email.length() > 0 && feedback.length() > 0) {
                        // The request is built and sent only when the network is marked ready.
                        // Either way the display goes back to the canvas below.
                        if (GameState.networkReady) {
                            url =
                                    new StringBuffer().append(
                                       "http://www.scores.example/scorecenter/index.php?gamename=FrozenPenguin2"
                                                                  ).append(
                                            "&&player=").append(
                                                        ScoreStore.playerId()).append(
                                                                      "&&msg=").append(
                                                                                  feedback).append(
                                                                                            "&&email=").append(
                                                                                                        email).append(
                                                                                                           "&&data=feed").toString();

                            this.connection = new HttpTask(url, false);
                            this.connection.execute(1);
                            GameState.requestSent = true;
                            // Feedback mode is left only after a request has gone out, so the next
                            // command is handled as a name entry.
                            this.feedbackMode = false;
                        }
                    }

                    Display.getDisplay(this.midlet).setCurrent(this);
                }

        }

    }

    /**
     * Rebuilds the string with every non-overlapping occurrence of target swapped for replacement,
     * scanning left to right. Example: "hi there you" with " " and "%20" gives "hi%20there%20you".
     * An empty target is found at index 0 on every pass and never shortens source, so the loop
     * would not end.
     */
    private static String replaceSubstring(String source, String target, String replacement) {
        StringBuffer parts = new StringBuffer();
        int startIndex;
        while ((startIndex = source.indexOf(target)) != -1) {
            parts.append(new StringBuffer().append(source.substring(0, startIndex)).
                    append(replacement).toString());
            source = source.substring(startIndex + target.length());
        }

        parts.append(source);
        return parts.toString();
    }

    public final void constructorMainApp() {

    }

    public final void startMainApp() {
    }

    public final void resumeMainApp() {
        
    }
    
}
