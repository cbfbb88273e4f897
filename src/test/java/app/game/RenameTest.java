package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class RenameTest {
	private static void openRename(Desktop d) throws Exception {
		d.menuShows(1);
		d.choose(1);
		d.menuShows(90);
		d.choose(5);
	}

	@Test
	public void theFieldsOkKeepsTheNewNameAndCancelTheOld() throws Throwable {
		Desktop.run(false, d -> {
			openRename(d);
			TextField field = d.get("nameField");
			d.until(field::isVisible, 60);
			d.type(8, "Bob");
			d.click((TextButton) d.get("okButton"));
			d.until("renamed", () -> !field.isVisible(), 60);
			assertEquals("Bob", ((String[]) d.get("playerNames"))[0]);
			assertEquals("Rename Bob", d.itemText(90));

			d.menuShows(90);
			d.choose(5);
			d.until(field::isVisible, 60);
			assertEquals("Bob", field.getText());
			d.type(3, "Ann");
			d.click((TextButton) d.get("cancelButton"));
			d.until("cancelled", () -> !field.isVisible(), 60);
			assertEquals("Bob", ((String[]) d.get("playerNames"))[0]);
			assertEquals("Rename Bob", d.itemText(90));
		});
	}

	@Test
	public void theNativeDialogRenamesWhereTheGameUsesIt() throws Throwable {
		Desktop.run(false, d -> {
			d.menuShows(1);
			d.set("androidNameInput", true);
			// an Android text dialog: answers with what the player typed
			d.input = real -> (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
					(proxy, method, args) -> {
						if (method.getName().equals("getTextInput")) {
							((Input.TextInputListener) args[0]).input("Zed");
							return null;
						}
						return method.invoke(real, args);
					});
			openRename(d);
			d.until("renamed", () -> "Zed".equals(((String[]) DesktopStartTest.field(d, "playerNames"))[0]), 60);
			assertEquals("Rename Zed", d.itemText(90));
			assertFalse(((TextField) d.get("nameField")).isVisible());
			assertTrue(d.menu().containsItem(90));
		});
	}
}
