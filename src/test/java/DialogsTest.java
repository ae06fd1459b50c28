import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// The dialogs D16-D28 that are in the build, driven through their fields and buttons.
public class DialogsTest {
	interface Job {
		void run() throws Exception;
	}

	static void onEdt(Job job) throws Exception {
		Exception[] failed = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Exception ex) {
				failed[0] = ex;
			}
		});
		if (failed[0] != null)
			throw failed[0];
	}

	// Clicks a button that opens a file chooser, then picks the path in it (null: cancels).
	static void choose(String path, Runnable click) throws Exception {
		SwingUtilities.invokeLater(click);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				JFileChooser chooser = w.isShowing() ? find(w) : null;
				if (chooser != null) {
					onEdt(() -> {
						if (path == null)
							chooser.cancelSelection();
						else {
							chooser.setSelectedFile(new File(path));
							chooser.approveSelection();
						}
					});
					onEdt(() -> {});
					return;
				}
			}
		}
		fail("no file chooser");
	}

	static JFileChooser find(Container c) {
		for (Component k : c.getComponents()) {
			JFileChooser f = k instanceof JFileChooser ? (JFileChooser) k : k instanceof Container ? find((Container) k) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	// The class and line where the last logged exception was raised in the program.
	static String lastErrorAt() {
		List<Exception> errors = ErrorLogger.getInstance().getErrors();
		for (StackTraceElement s : errors.get(errors.size() - 1).getStackTrace())
			if (s.getClassName().indexOf('.') < 0)
				return s.getClassName() + ":" + s.getLineNumber();
		return null;
	}

	@Test
	public void transformDialogWritesClampedValuesToModel() throws Exception {
		onEdt(() -> {
			TransformModel model = new TransformModel();
			model.setSize(100, 50);
			TransformDialog d = new TransformDialog(model, 30, 10, 20);
			assertEquals("TransformDialog:147", lastErrorAt());
			assertEquals("30.00", d.angleField.getText());
			d.angleField.setText("45");
			d.offsetXField.setText("-5.5");
			d.widthField.setText("300");
			d.okButton.doClick();
			assertEquals(45, Math.toDegrees(model.getAngle()), 1e-9);
			assertEquals(-5.5, model.getOffsetX());
			assertEquals(20, model.getOffsetY());
			assertEquals(300, model.getWidth());
			d = new TransformDialog(model, 45, -5.5, 20);
			d.angleField.setText("400");
			d.heightField.setText("5");
			d.offsetXField.setText("east");
			d.okButton.doClick();
			assertEquals(360, Math.toDegrees(model.getAngle()), 1e-9);
			assertEquals(10, model.getHeight());
			assertEquals(-5.5, model.getOffsetX());
			assertEquals("-5.5", d.offsetXField.getText());
		});
	}

	@Test
	public void valueDialogSetsActionAndLimit() throws Exception {
		onEdt(() -> {
			AppContext context = AppContext.getInstance();
			ValueDialog d = new ValueDialog();
			d.choicePanel.selectIndex(2);
			d.valueField.setText("750");
			d.okButton.doClick();
			assertTrue(d.confirmed);
			assertEquals(ActionType.values()[2], context.getAction());
			assertEquals(750, context.getLimit());
			d = new ValueDialog();
			d.valueField.setText("50");
			d.okButton.doClick();
			assertEquals(100, context.getLimit());
			d = new ValueDialog();
			d.valueField.setText("900");
			d.cancelButton.doClick();
			assertFalse(d.confirmed);
			assertEquals(100, context.getLimit());
		});
	}

	@Test
	public void multiFieldDialogReadsClampedFields() throws Exception {
		onEdt(() -> {
			MultiFieldDialog d = new MultiFieldDialog(null, "t", "a", "b");
			assertEquals("MultiFieldDialog:107", lastErrorAt());
			assertEquals(0, d.okButton.getActionListeners().length);
			d.actionPerformed(new ActionEvent(d.okButton, 0, ""));
			assertTrue(d.confirmed);
			d.setFieldText(0, "12.5");
			d.setFieldText(1, "7");
			assertEquals(12.5, d.getFieldValue(0, 1, 0, 100));
			assertEquals(5, d.getFieldIntValue(1, 1, 0, 5));
			assertEquals("5", d.getFieldText(1));
			assertEquals(2, d.getFieldIntValue(0, 2, 0, 5));
			assertThrows(IndexOutOfBoundsException.class, () -> d.getFieldText(2));
		});
	}

	@Test
	public void listChoiceDialogStopsAtListAndSelectionNamesItem() throws Exception {
		onEdt(() -> {
			ListChoiceDialog d = new ListChoiceDialog(null, "t", () -> new ArrayList<>(Arrays.asList("alpha")));
			assertEquals("ListChoiceDialog:46", lastErrorAt());
			assertEquals(0, d.itemList.getModel().getSize());
			d.items = new ArrayList<>(Arrays.asList("alpha", "beta"));
			d.itemList.setListData(d.items.toArray());
			d.itemList.addListSelectionListener(d);
			d.itemList.setSelectedIndex(1);
			assertEquals("beta", AppContext.getInstance().selectedName);
			d.actionPerformed(new ActionEvent(d.okButton, 0, ""));
			assertNull(AppContext.getInstance().selectedName);
		});
	}

	@Test
	public void choiceDialogReturnsClickedButton() throws Exception {
		onEdt(() -> {
			ChoiceDialog d = new ChoiceDialog(Orientation.Horizontal, null, "t", "one", "two", "three");
			d.buttons.get(2).doClick();
			assertEquals(2, d.choice);
			assertFalse(d.isDisplayable());
		});
	}

	@Test
	public void pathFieldMarksMissingFilesAndTakesChosenOne() throws Exception {
		File file = File.createTempFile("path", ".txt");
		int[] fired = { 0 };
		PathField[] f = new PathField[1];
		onEdt(() -> {
			f[0] = new PathField(new GridBuilder(3, null), 0, "in", (s, a) -> fired[0]++);
			assertNotEquals(java.awt.Color.white, f[0].field.getBackground());
			f[0].field.setText(file.getPath());
			assertEquals(java.awt.Color.white, f[0].field.getBackground());
			assertTrue(fired[0] > 0);
			f[0].field.setText("/no/such/file");
		});
		choose(file.getPath(), f[0].browseButton::doClick);
		assertEquals(file.getPath(), f[0].field.getText());
		assertTrue(f[0].hasValidPath());
		choose(null, f[0].browseButton::doClick);
		assertEquals(file.getPath(), f[0].field.getText());
	}

	@Test
	public void parameterDialogCollectsValidInput() throws Exception {
		File folder = Files.createTempDirectory("work").toFile();
		AppContext2.getInstance().setWorkingFolder(folder.getPath());
		onEdt(() -> {
			ParameterDialog d = new ParameterDialog();
			assertEquals("ParameterDialog:32", lastErrorAt());
			d.labelField.textArea.setText("l1\n\n l2 \n");
			d.selectionPanel.setInput("ab");
			d.okButton.doClick();
			assertNull(d.result);
			d.selectionPanel.setInput("line_2");
			d.okButton.doClick();
			assertEquals(Arrays.asList("l1", "l2"), d.result.entries.get(""));
			assertEquals("line_2", d.getSelectedItem());
			d.cancelButton.doClick();
			assertNull(d.result);
		});
	}
}
