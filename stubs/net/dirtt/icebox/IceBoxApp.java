// Stands in for the CAD host: its main window, holding one example solution and the plug-in's actions.
package net.dirtt.icebox;

import com.dalmedex.connectors.ui.ConnectionsDialog;
import com.dalmedex.connectors.ui.CreateConnectionAction;
import com.dalmedex.connectors.ui.ShowConnectionsDialog;
import com.dalmedex.icebox.icecore.aspects.IceAttributesProvisoryAspect;
import com.dalmedex.icebox.icecore.aspects.IceSpaceProvisoryAspect;
import com.dalmedex.icebox.icecore.entity.MutableTreeNodeEntity;
import com.dalmedex.polyhedron.mesh.PolyhedronMesh;
import com.dalmedex.polyhedron.mesh.PolyhedronMeshEntity;
import com.dalmedex.polyhedron.mesh.PolyhedronMeshFace;

import java.awt.BorderLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TransformableEntity;

public class IceBoxApp {
	private static JFrame frame;
	private static MainPanel mainPanel;

	// the window's content: the list of the solution's entities, which drives its selection
	public static class MainPanel extends JPanel {
		private final Solution solution;

		MainPanel(Solution solution) {
			super(new BorderLayout());
			this.solution = solution;
			JList<MutableTreeNodeEntity> list = new JList<MutableTreeNodeEntity>(solution.getChildren().toArray(new MutableTreeNodeEntity[0]));
			DefaultListCellRenderer renderer = new DefaultListCellRenderer();
			list.setCellRenderer((l, entity, index, selected, focus) ->
					renderer.getListCellRendererComponent(l, ((TransformableEntity)entity).getId(), index, selected, focus));
			list.addListSelectionListener(e -> {
				if (!e.getValueIsAdjusting()) {
					solution.setSelectedIceEntities(list.getSelectedValuesList());
					solution.fireSelectionEvents();
				}
			});
			add(new JScrollPane(list), BorderLayout.CENTER);
		}

		public Solution getSolution() {
			return solution;
		}
	}

	public static JFrame getAAppFrame() {
		return frame;
	}

	public static MainPanel getMainPanel() {
		return mainPanel;
	}

	public static void main(String[] args) {
		Solution solution = createExampleSolution();
		SwingUtilities.invokeLater(() -> {
			mainPanel = new MainPanel(solution);
			frame = new JFrame("IceBox (host stand-in)");
			JMenuBar menuBar = new JMenuBar();
			JMenu menu = new JMenu("Connections");
			menu.add(new CreateConnectionAction(solution));
			menu.add(new ShowConnectionsDialog(solution));
			menuBar.add(menu);
			frame.setJMenuBar(menuBar);
			frame.add(mainPanel);
			frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			frame.setSize(360, 300);
			frame.setVisible(true);
			ConnectionsDialog.registerSolution(solution);
		});
	}

	// Panel-A, Panel-B, Box-C, Shelf-D and Shelf-E
	public static Solution createExampleSolution() {
		Solution solution = new Solution();
		EntityObject panelA = add(solution, new EntityObject("Panel-A", null, null), 0, 0, 0, 0);
		attribute(panelA, "Finish", "Oak");
		attribute(panelA, "Width", "1200");
		attribute(panelA, "Result", "");
		EntityObject panelB = add(solution, new EntityObject("Panel-B", null, null), 1000, 500, 2500, 90);
		attribute(panelB, "Finish", "Walnut");
		attribute(panelB, "Height", "2400");

		// a 600 x 400 x 300 box, its corner at its origin; faces 0 to 5 face +x, -x, +y, -y, +z, -z
		double w = 600, d = 400, h = 300;
		PolyhedronMesh box = new PolyhedronMesh();
		box.addFace(new PolyhedronMeshFace(0, p(w, 0, 0), p(w, d, 0), p(w, d, h), p(w, 0, h)));
		box.addFace(new PolyhedronMeshFace(1, p(0, 0, 0), p(0, 0, h), p(0, d, h), p(0, d, 0)));
		box.addFace(new PolyhedronMeshFace(2, p(0, d, 0), p(0, d, h), p(w, d, h), p(w, d, 0)));
		box.addFace(new PolyhedronMeshFace(3, p(0, 0, 0), p(w, 0, 0), p(w, 0, h), p(0, 0, h)));
		box.addFace(new PolyhedronMeshFace(4, p(0, 0, h), p(w, 0, h), p(w, d, h), p(0, d, h)));
		box.addFace(new PolyhedronMeshFace(5, p(0, 0, 0), p(0, d, 0), p(w, d, 0), p(w, 0, 0)));
		add(solution, new PolyhedronMeshEntity("Box-C", box), 2000, 0, 0, 0);
		add(solution, new EntityObject("Shelf-D", null, null), 0, 0, 0, 0);
		add(solution, new EntityObject("Shelf-E", null, null), 0, 0, 0, 0);
		return solution;
	}

	// places the entity at (x, y, z), turned by degrees about z
	private static EntityObject add(Solution solution, EntityObject entity, float x, float y, float z, double degrees) {
		Matrix4f place = new Matrix4f();
		place.rotZ((float)Math.toRadians(degrees));
		place.setTranslation(new Vector3f(x, y, z));
		((IceSpaceProvisoryAspect)entity.getAspect(IceSpaceProvisoryAspect.class)).setLocalSpace(place);
		solution.add(entity);
		return entity;
	}

	private static void attribute(EntityObject entity, String id, String value) {
		((IceAttributesProvisoryAspect)entity.getAspect(IceAttributesProvisoryAspect.class)).modifyValue(id, value);
	}

	private static Point3d p(double x, double y, double z) {
		return new Point3d(x, y, z);
	}
}
