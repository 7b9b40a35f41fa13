package com.dalmedex.connectors;

import com.dalmedex.icebox.icecore.aspects.IceAttributesProvisoryAspect;
import com.dalmedex.icebox.icecore.aspects.IceModificationProvisoryAspect;
import com.dalmedex.icebox.icecore.aspects.contexts.IceSerializerProvisoryReadContext;
import com.dalmedex.icebox.icecore.aspects.contexts.IceSerializerProvisoryWriteContext;
import com.dalmedex.icebox.icecore.entity.IceEntity;
import com.dalmedex.icebox.icecore.entity.MutableTreeNodeEntity;
import com.dalmedex.connectors.ui.CreateConnectionAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueExecutable;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TransformableEntity;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLWriter;
import net.dalmedex.icebox.utilities.Node;

import org.xml.sax.InputSource;

// The example host's solution and the host's side of each action, for the tests.
public class ExampleHost {
	public final Solution solution = IceBoxApp.createExampleSolution();

	public MutableTreeNodeEntity get(String id) {
		for (MutableTreeNodeEntity entity : solution.getChildren())
			if (((TransformableEntity)entity).getId().equals(id))
				return entity;
		throw new IllegalArgumentException(id);
	}

	public List<IceEntity> all(String... ids) {
		List<IceEntity> entities = new ArrayList<IceEntity>();
		for (String id : ids)
			entities.add(get(id));
		return entities;
	}

	// connects the entities as a script does, with pieces of the classes and parameters given, then solves
	@SafeVarargs
	public final ConnectionPiece connect(String ids, String parameters, Class<? extends ConnectionPiece>... classes) {
		List<IceEntity> entities = all(ids.split(","));
		CreateConnectionAction.createConnectionBetweenEntities(entities, Arrays.asList(classes),
				(parameters == null) ? null : Arrays.asList(parameters.split("\\|", -1)));
		solution.solve();
		ConnectionAspect aspect = aspect(entities.get(0));
		return aspect.getConnectionByIndex(aspect.getNumConnectionPieces() - 1);
	}

	public void select(String... ids) {
		solution.setSelectedIceEntities(all(ids));
		solution.fireSelectionEvents();
	}

	// marks the entity modified, as the host does when it changes
	public void modify(String id) {
		((IceModificationProvisoryAspect)get(id).getAspect(IceModificationProvisoryAspect.class)).setModified(true);
	}

	public String attribute(String id, String attributeId) {
		return ((IceAttributesProvisoryAspect)get(id).getAspect(IceAttributesProvisoryAspect.class)).stringValue(attributeId, null);
	}

	public static ConnectionAspect aspect(IceEntity entity) {
		return (ConnectionAspect)entity.findAspect(IceConnectionAspect.class);
	}

	// the host's save of an entity's connection aspect
	public static String save(IceEntity entity) throws Exception {
		StringWriter out = new StringWriter();
		XMLWriter writer = new XMLWriter(out);
		writer.writeElement("Entity");
		aspect(entity).writeAspectToXML(new IceSerializerProvisoryWriteContext(writer, new PersistentFileManager.FileWriter()),
				IceConnectionAspect.class);
		writer.closeElement("Entity");
		return out.toString();
	}

	// the host's load of a saved connection aspect into the entity, in place of the one it has
	public static ConnectionAspect load(IceEntity entity, String xml) throws Exception {
		if (aspect(entity) != null)
			aspect(entity).destroy();
		ConnectionAspect aspect = new ConnectionAspect();
		aspect.assignHost(entity);
		aspect.initialize();
		((MutableTreeNodeEntity)entity).putAspect(IceConnectionAspect.class, aspect);
		aspect.readAspectFromXML(new IceSerializerProvisoryReadContext(node(xml)), IceConnectionAspect.class);
		return aspect;
	}

	public static Node node(String xml) throws Exception {
		return new Node(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}

	// waits until the event queue, then the Swing thread, have run all that each schedules
	public static void settle() throws Exception {
		for (int i = 0; i < 4; i++) {
			CountDownLatch latch = new CountDownLatch(1);
			ICEEventQueue.scheduleEvent(new IceQueueExecutable("settle") {
				@Override
				public void executeTask() {
					latch.countDown();
				}
			});
			latch.await(10, TimeUnit.SECONDS);
			SwingUtilities.invokeAndWait(() -> {});
		}
	}

	// types into a field and leaves it, as a user does
	public static void type(JTextField field, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			field.setText(text);
			for (FocusListener listener : field.getFocusListeners())
				listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		});
		settle();
	}

	// clicks a button of the confirmation dialog once it shows
	public static void answer(String button) throws Exception {
		for (int tries = 0; tries < 100; tries++) {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing())
					for (AbstractButton b : find((JDialog)window, AbstractButton.class))
						if (b.getText().equals(button)) {
							SwingUtilities.invokeLater(b::doClick);
							return;
						}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + button);
	}

	// the components of a type under root, depth first
	public static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container)c, type));
		}
		return found;
	}
}
