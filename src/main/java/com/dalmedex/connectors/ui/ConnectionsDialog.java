/*
 * Shows the connection pieces of the first selected entity in one shared window and lets the user
 * delete connections, switch piece types and set where a piece's result is saved. Solution
 * selection and model events call updateUI, which reads the selection on the ICE event queue and
 * then rebuilds or refreshes the widgets on the Swing thread. The build makes one tab per
 * connection and one column per host of that connection, and each column's combo box fills its
 * input panel. Every model change is wrapped in a Command scheduled through the ICE event queue,
 * never applied from the Swing thread.
 */
package com.dalmedex.connectors.ui;

import com.dalmedex.connectors.ConnectionAspect;
import com.dalmedex.connectors.ConnectionPiece;
import com.dalmedex.connectors.ConnectionTypeManager;
import com.dalmedex.connectors.IceConnectionAspect;
import com.dalmedex.connectors.connections.pieces.ModifyConnectionPieceCommand;
import com.dalmedex.icebox.icecore.aspects.IceModificationProvisoryAspect;
import com.dalmedex.icebox.icecore.aspects.utilities.NodeAspectUtilities;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueExecutable;
import net.dirtt.icelib.events.DataModelChangedEvent;
import net.dirtt.icelib.events.DataModelListener;
import net.dirtt.icelib.events.SelectionEvent;
import net.dirtt.icelib.events.SelectionListener;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.Command;
import net.dirtt.icelib.main.commandmodules.CommandModule;
import net.dirtt.icelib.main.commandmodules.exception.CommandException;
import net.dirtt.utilities.IceOptionPane;
import net.dirtt.utilities.SnapshotVector;
import net.dalmedex.catalogs.authoring.tools.EntityLabel;

public class ConnectionsDialog extends JFrame implements SelectionListener, DataModelListener
{
	/**
	 * The single shared dialog, created lazily by createInstance; every static entry point goes
	 * through it.
	 */
	static ConnectionsDialog instance = null;

	private JPanel connectionsPanel;
	private EntityLabel entityIdField;

	/**
	 * Solutions this dialog listens to; the contains check in registerSolution keeps each one in
	 * the list at most once.
	 */
	private ArrayList<Solution> solutions = new ArrayList<Solution>();

	private int listenerId;

	private ConnectionsDialog()
	{
	}

	/**
	 * A null solution falls back to the main panel's current solution, so callers may open the
	 * dialog without one.
	 */
	public static void open(Solution solution)
	{
		createInstance();

		if (solution == null)
		{
			solution = IceBoxApp.getMainPanel().getSolution();
		}

		// Opening always rebuilds, so connections made since the last build are shown.
		lastSelectedEntity = null;
		instance.setVisible(true);
		instance.updateUI(solution);
	}

	/**
	 * Lazy and not synchronized, so it relies on callers running on one thread; buildUI runs once,
	 * only for the new instance.
	 */
	public static void createInstance()
	{
		if (instance == null)
		{
			instance = new ConnectionsDialog();
			instance.buildUI();
		}
	}

	/**
	 * Uses absolute layout (null layout managers) throughout, so every child needs explicit
	 * bounds; the 580 height minus the label row and a 30 pixel title allowance gives the
	 * connections panel its height.
	 */
	private void buildUI()
	{
		int w = 800;
		int h = 580;

		this.setTitle("Connectors System: Entity Connections");
		this.setSize(w, h);
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBackground(Color.white);
		panel.setBounds(0, 0, w, h);
		this.add(panel);

		int MARGIN = 10;

		int CUR_HEIGHT = MARGIN;
		entityIdField = EntityLabel.createEntityLabel(null);
		entityIdField.setBounds(MARGIN, CUR_HEIGHT, entityIdField.getWidth(), entityIdField.getHeight());
		entityIdField.setSelected(true);
		entityIdField.setSelectedColor(Color.red);
		panel.add(entityIdField);
		// Moves the layout cursor below the label, e.g. a 20 pixel label gives 10 + 20 + 10 = 40
		// for the next row.
		CUR_HEIGHT += entityIdField.getHeight() + MARGIN;

		int FRAME_TITLE_HEIGHT = 30;
		connectionsPanel = new JPanel();
		connectionsPanel.setLayout(null);
		connectionsPanel.setBounds(0, CUR_HEIGHT, w, h - CUR_HEIGHT - FRAME_TITLE_HEIGHT);
		connectionsPanel.setBackground(Color.white);
		panel.add(connectionsPanel);

		this.validate();
	}

	/**
	 * Runs on any thread: the selection is read on the ICE event queue under the solution's read
	 * lock, and all widget work is posted to the Swing thread; a hidden dialog skips the work
	 * entirely.
	 */
	private void updateUI(final Solution sol)
	{
		if (instance == null || instance.isVisible() == false)
			return;

		IceQueueExecutable exec = new IceQueueExecutable("update Selection")
		{

			@Override
			public void executeTask()
			{
				IceEntity selEntity = null;

				sol.getReadLock();
				try
				{
					// Only the first selected entity is shown; an empty or null selection leaves
					// selEntity null, which the build shows as a cleared label.
					SnapshotVector<IceEntity> selected = sol.getSelectedIceEntities();
					if (selected == null || selected.size() == 0)
						selEntity = null;

					if (selected != null && selected.size() > 0)
					{
						selEntity = selected.get(0);
					}
				}
				finally
				{
					sol.releaseReadLock();
				}

				// Reference comparison: when the selection has not changed, the layout is kept and
				// only the result texts are refreshed from each piece, so a model change does not
				// discard the user's open widgets.
				if (selEntity == lastSelectedEntity)
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						@SuppressWarnings("unchecked")
						@Override
						public void run()
						{
							Set<Map.Entry<ConnectionPiece, JTextField>> set = instance.resultFieldsMap.entrySet();
							for (Map.Entry<ConnectionPiece, JTextField> entry : set)
							{
								ConnectionPiece cp = entry.getKey();
								JTextField field = entry.getValue();
								field.setText(cp.getResult());
							}
						}
					});

					return;
				}

				// Recorded before the Swing rebuild runs, so a second update arriving meanwhile
				// takes the refresh path instead of building twice.
				lastSelectedEntity = selEntity;

				final IceEntity selectedEntity = selEntity;

				SwingUtilities.invokeLater(new Runnable()
				{
					@SuppressWarnings("unchecked")
					@Override
					public void run()
					{
						// Set while combo boxes get their initial selection, so
						// ChangeConnectionPiece.itemStateChanged ignores those events and
						// schedules no command.
						initializingDialog = true;

						// Cleared here on the Swing thread and filled again by
						// rebuildConnectionInputPanel, one entry per shown piece, so the refresh path
						// only touches fields of the current build.
						instance.resultFieldsMap.clear();
						connectionsPanel.removeAll();

						if (selectedEntity != null)
						{
							EntityLabel.updateEntity(entityIdField, selectedEntity);
							entityIdField.setSelected(true);

							ConnectionAspect connectionAspect = (ConnectionAspect) selectedEntity
									.findAspect(IceConnectionAspect.class);

							if (connectionAspect != null)
							{
								ConnectionAspect mainConnectionAspect = connectionAspect;

								// Each connection piece of the selected entity becomes one tab.
								int numTabs = connectionAspect.getNumConnectionPieces();

								JTabbedPane tabs = new JTabbedPane();
								tabs.setBackground(Color.white);
								tabs.setBounds(0, 0, connectionsPanel.getWidth(), connectionsPanel.getHeight());
								connectionsPanel.add(tabs);

								HashMap<String, Class<? extends ConnectionPiece>> types = ConnectionTypeManager
										.getConnectionTypes();
								// Copies the registered types into two parallel arrays so a combo
								// index maps both to its display name and to its class.
								Set<Map.Entry<String, Class<? extends ConnectionPiece>>> set = types.entrySet();
								String[] choices = new String[set.size()];
								Class[] classes = new Class[set.size()];
								int i = 0;

								for (Iterator iterator = set.iterator(); iterator.hasNext();)
								{
									Map.Entry<String, Class<? extends ConnectionPiece>> entry = (Map.Entry<String, Class<? extends ConnectionPiece>>) iterator
											.next();
									choices[i] = entry.getKey();
									classes[i] = entry.getValue();
									i++;
								}

								for (int c = 0; c < numTabs; c++)
								{
									ConnectionPiece cp = null;
									ConnectionPiece mainPiece = mainConnectionAspect.getConnectionByIndex(c);
									// Column 0 is the selected entity itself and each connector
									// adds one more column, e.g. two connectors give three
									// columns.
									IceEntity[] connectors = mainPiece.getConnectors();
									// one column for the selected entity plus one per connector
									int numColsInOneConnection = connectors.length + 1;

									int MARGIN = 10;

									final int colWidth = 400;

									int headerHeight = 20;
									int tabHeight = connectionsPanel.getHeight() - headerHeight;

									JPanel tabPanel = new JPanel();
									tabPanel.setLayout(null);
									tabPanel.setBackground(Color.white);

									// set the dimensions of this panel

									int tabWidth = Math.min(numColsInOneConnection, 2) * colWidth + 40;

									int scrollBarDim = 30;
									// The visible width is capped at two 400 pixel columns plus
									// 40, while the inner panel is 400 per column, e.g. three
									// columns give an 840 pixel tab showing a 1200 pixel panel, so
									// the rest scrolls sideways.
									tabPanel.setBounds(0, 0, tabWidth + scrollBarDim, tabHeight);
									tabPanel.setPreferredSize(new Dimension(tabWidth + scrollBarDim, tabHeight));

									int CUR_HEIGHT = MARGIN;

									// Captured as final so the delete listener and its command act
									// on this tab's key even after the dialog is rebuilt.
									final long connKey = mainPiece.getConnectionKey();
									final String connectionId = uiFriendlyConnectionId(connKey);
									JButton deleteConnectionButton = new JButton("Delete Connection: " + connectionId);
									deleteConnectionButton.setToolTipText("Delete Connection: " + connKey);
									deleteConnectionButton.setBounds(MARGIN, CUR_HEIGHT, 250, 20);
									deleteConnectionButton.addActionListener(new ActionListener()
									{
										@Override
										public void actionPerformed(ActionEvent e)
										{
											int result = IceOptionPane.showConfirmDialog(ConnectionsDialog.instance,
													"Are you sure you want to delete connection " + connKey);

											// Only Yes deletes. Any other answer leaves the
											// connection in place.
											if (result == JOptionPane.YES_OPTION)
											{
												// schedule a command to do
												// this.
												Command command = new Command(
														NodeAspectUtilities.getSolution(selectedEntity), true)
												{
													@Override
													protected boolean doAction() throws CommandException
													{
														ConnectionAspect connAspect = (ConnectionAspect) selectedEntity
																.getAspect(IceConnectionAspect.class);
														ConnectionPiece cp = connAspect.getConnectionByKey(connKey);

														IceEntity[] connectors = cp.getConnectors();

														// get rid of primary
														// connection
														deleteConnection(selectedEntity, connKey);

														// get rid of secondary
														// connections.
														for (int i = 0; i < connectors.length; i++)
															deleteConnection(connectors[i], connKey);

														// forces the dialog to rebuild on the next update.
														lastSelectedEntity = null;

														// Solving and firing model events after the removals
														// lets listeners, this dialog among them, see the
														// new state.
														solution.solve();
														solution.fireModelEvents();

														return true;
													}

													private void deleteConnection(IceEntity entity, long connKey)
													{
														ConnectionAspect.deleteConnection(entity, connKey);
														((IceModificationProvisoryAspect) entity
																.getAspect(IceModificationProvisoryAspect.class))
																.setModified(true);
													}
												};

												// The command is created on the Swing thread but
												// scheduled for execution from the ICE event queue.
												ICEEventQueue.scheduleEvent(new IceQueueExecutable(
														"DeleteConnectionCommand")
												{
													@Override
													public void executeTask()
													{
														command.scheduleExecute(CommandModule.getIceConsole());
													}
												});
											}
										}

									});
									tabPanel.add(deleteConnectionButton);

									// The scroll area starts below the delete button row, e.g. 10
									// + 20 + 10 = 40 pixels down.
									CUR_HEIGHT += deleteConnectionButton.getHeight() + MARGIN;

									// inner JPanel
									JPanel innerTab = new JPanel();
									innerTab.setLayout(null);
									innerTab.setBackground(Color.white);
									innerTab.setBounds(0, 0, colWidth * numColsInOneConnection, tabHeight
											- scrollBarDim - MARGIN - CUR_HEIGHT);
									innerTab.setPreferredSize(new Dimension(colWidth * numColsInOneConnection,
											tabHeight - scrollBarDim - MARGIN - CUR_HEIGHT));

									JScrollPane tabScroll = new JScrollPane(innerTab);
									tabScroll
											.setBounds(MARGIN, CUR_HEIGHT, tabPanel.getWidth() - scrollBarDim * 2,
													tabPanel.getHeight() - scrollBarDim / 2 - CUR_HEIGHT);
									tabPanel.add(tabScroll);

									for (int col = 0; col < numColsInOneConnection; col++)
									{
										int connectionPieceIndex = -1;
										// if col == 0, main panel else secondary
										if (col == 0)
										{
											cp = mainPiece;
											// The loop variable connectionAspect is reassigned per
											// column; the combo box keeps whichever aspect and
											// index belong to that column's host.
											connectionAspect = mainConnectionAspect;
											connectionPieceIndex = c;
										}
										else
										{
											// A connector holds its own piece under the same
											// connection key, and its position there can differ
											// from c, so the index is looked up with indexOf.
											connectionAspect = (ConnectionAspect) connectors[col - 1]
													.getAspect(IceConnectionAspect.class);
											cp = connectionAspect.getConnectionByKey(mainPiece.getConnectionKey());
											connectionPieceIndex = connectionAspect.indexOf(cp);
										}

										JPanel panel = new JPanel();
										panel.setLayout(null);
										panel.setBackground(Color.white);
										panel.setBounds(col * colWidth, 0, colWidth, innerTab.getHeight());
										// Restarts the vertical cursor for each column, since
										// every column panel lays out its own rows from the top.
										CUR_HEIGHT = MARGIN;

										EntityLabel entityLabel = EntityLabel.createEntityLabel(cp.getHost());
										// Highlights the column whose host is the entity the
										// dialog was opened for.
										entityLabel.setSelected(cp.getHost() == selectedEntity);
										entityLabel.setSelectedColor(Color.red);

										entityLabel.setBounds(MARGIN, CUR_HEIGHT, entityLabel.getWidth(),
												entityLabel.getHeight());
										panel.add(entityLabel);
										CUR_HEIGHT += entityLabel.getHeight() + MARGIN;

										JLabel pieceLabel = new JLabel("Connection Piece Type:");
										pieceLabel.setBounds(MARGIN, CUR_HEIGHT, 250, 20);
										panel.add(pieceLabel);
										CUR_HEIGHT += pieceLabel.getHeight();

										// this panel will contain the connection
										// piece inputs
										JPanel inputPanel = new JPanel();

										// The combo box keeps the aspect, index and both panels so
										// it can replace this host's piece and rebuild its inputs
										// later.
										ChangeConnectionPiece comboBox = new ChangeConnectionPiece(choices, classes,
												connectionAspect, connectionPieceIndex, panel, inputPanel);
										comboBox.setBounds(MARGIN, CUR_HEIGHT, 250, 20);

										boolean found = false;

										// Reuses i from the array copy; when the piece's class is
										// not among the registered types the combo shows no
										// selection.
										for (i = 0; i < classes.length; i++)
										{
											if (classes[i].equals(cp.getClass()))
											{
												comboBox.setSelectedIndex(i);
												found = true;
												break;
											}
										}

										if (found == false)
										{
											comboBox.setSelectedIndex(-1);
										}

										panel.add(comboBox);
										CUR_HEIGHT += comboBox.getHeight();

										// Builds the inputs later on the Swing thread; the scroll
										// pane added below wraps the same inputPanel, so it shows
										// them once filled.
										comboBox.rebuildConnectionInputPanel();

										JScrollPane connectionScroll = new JScrollPane(inputPanel);
										connectionScroll.setBounds(MARGIN * 2, CUR_HEIGHT, panel.getWidth() - MARGIN
												* 4, panel.getHeight() - CUR_HEIGHT - MARGIN);
										connectionScroll.setPreferredSize(new Dimension(panel.getWidth() - MARGIN * 4,
												panel.getHeight() - CUR_HEIGHT - MARGIN));
										panel.add(connectionScroll);

										innerTab.add(panel);

									}

									// cp is the last column's piece here, but every column's piece
									// was found by the same key, so the key is the same.
									tabPanel.setToolTipText("Connection Key: " + cp.getConnectionKey());
									tabs.addTab("Connection Key: " + uiFriendlyConnectionId(cp.getConnectionKey()),
											tabPanel);
								}

								// The flag is cleared on both return paths, after all initial
								// combo selections have been made.
								initializingDialog = false;
								connectionsPanel.validate();
								connectionsPanel.repaint();
								return;
							}

							// Reached only when the entity has no connection aspect.
							JLabel label = new JLabel("No connections for entity.");
							label.setBounds(10, 10, 200, 20);
							connectionsPanel.add(label);

						}
						else
						{
							EntityLabel.updateEntity(entityIdField, null);
							entityIdField.setSelected(false);
						}

						initializingDialog = false;
						connectionsPanel.validate();
						connectionsPanel.repaint();
					}
				});
			}
		};

		ICEEventQueue.scheduleEvent(exec);
	}

	/**
	 * Shows the last four digits of the key after two dots, e.g. 987654321 becomes "..4321"; the
	 * tooltips carry the full key.
	 */
	private static String uiFriendlyConnectionId(final long connectionKey)
	{
		String str = "" + connectionKey;
		str = ".." + str.substring(str.length() - 4);
		return str;
	}

	/**
	 * Maps each shown piece to its read-only result field; entries are added by
	 * rebuildConnectionInputPanel and read on the refresh path of updateUI.
	 */
	HashMap<ConnectionPiece, JTextField> resultFieldsMap = new HashMap<ConnectionPiece, JTextField>();

	/**
	 * Read in item listeners to skip events caused by the build; both writes happen on the Swing
	 * thread.
	 */
	private static volatile boolean initializingDialog = false;
	/**
	 * Static and compared by reference; null means no build yet or a rebuild is wanted.
	 */
	private static IceEntity lastSelectedEntity;

	// when the connection piece is changed.
	static class ChangeConnectionPiece extends JComboBox implements ItemListener
	{
		ConnectionAspect connectionAspect;
		int connectionPieceIndex;
		JPanel connectionPanel;
		JPanel parentPanel;
		/**
		 * Per combo box, the pieces replaced earlier, keyed by class, so switching back restores
		 * the old piece with its settings instead of making a new one.
		 */
		HashMap<Class<? extends ConnectionPiece>, ConnectionPiece> oldValues =
				new HashMap<Class<? extends ConnectionPiece>, ConnectionPiece>();

		Class<? extends ConnectionPiece>[] classes;

		public ChangeConnectionPiece(final String[] values, final Class<? extends ConnectionPiece>[] classes,
				final ConnectionAspect connectionAspect, final int connectionPieceIndex, final JPanel parentPanel,
				final JPanel connectionPanel)
		{
			super(values);
			this.classes = classes;

			this.connectionAspect = connectionAspect;
			this.connectionPieceIndex = connectionPieceIndex;
			this.connectionPanel = connectionPanel;
			this.parentPanel = parentPanel;
			this.addItemListener(this);
		}

		@Override
		public void itemStateChanged(final ItemEvent e)
		{
			if (initializingDialog == true)
				return;

			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				final ChangeConnectionPiece combo = (ChangeConnectionPiece) e.getSource();
				// Captured now, because the command runs later and the combo may change by then.
				final int selected = combo.getSelectedIndex();

				final Command command = new Command(NodeAspectUtilities.getSolution(connectionAspect.getHost()), true)
				{
					@Override
					protected boolean doAction() throws CommandException
					{

						// Fetched when the command runs, so the piece swapped in by an earlier
						// command is the one compared and stored.
						final ConnectionPiece currentConnectionPiece =
								connectionAspect.getConnectionByIndex(connectionPieceIndex);

						// Choosing the type the piece already has does nothing, so no solve or
						// rebuild happens.
						if (classes[selected].equals(currentConnectionPiece.getClass()) == false)
						{
							oldValues.put(currentConnectionPiece.getClass(), currentConnectionPiece);

							ConnectionPiece existingOrNewConnectionPiece = oldValues.get(classes[selected]);

							if (existingOrNewConnectionPiece == null)
							{
								// A new piece is made from the class name and receives a duplicate
								// of the current piece's internal data, so the host's connection
								// carries over to the new type.
								existingOrNewConnectionPiece =
										ConnectionPiece.instantiateConnectionPiece(classes[selected].getName());
								currentConnectionPiece.buildInternalDuplicate(existingOrNewConnectionPiece);
							}

							// The piece is replaced at the same index, which keeps this combo's
							// index valid for later changes.
							connectionAspect.replaceConnectionPieceByIndex(connectionPieceIndex,
									existingOrNewConnectionPiece);
							existingOrNewConnectionPiece.setModified(true);
							((IceModificationProvisoryAspect) connectionAspect.getHost()
									.getAspect(IceModificationProvisoryAspect.class)).setModified(true);

							getSolution().solve();
							getSolution().fireModelEvents();

							// Rebuilds only this column's inputs for the new piece; the rest of
							// the dialog stays as it is.
							rebuildConnectionInputPanel();
						}

						return true;
					}

				};

				ICEEventQueue.scheduleEvent(new IceQueueExecutable("ChangeConnectionPiece")
				{
					@Override
					public void executeTask()
					{
						command.scheduleExecute(CommandModule.getIceConsole());
					}

				});
			}
		}

		/**
		 * Work is posted to the Swing thread, and the piece is read there at its index, so the
		 * panel always shows the current piece even after a replacement.
		 */
		final void rebuildConnectionInputPanel()
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					final ConnectionPiece cp = connectionAspect.getConnectionByIndex(connectionPieceIndex);

					connectionPanel.removeAll();
					connectionPanel.setLayout(new BoxLayout(connectionPanel, BoxLayout.Y_AXIS));
					connectionPanel.setBorder(new LineBorder(Color.darkGray, 1));
					connectionPanel.setBackground(Color.white);

					final JTextField resultField = new JTextField();
					// Registers the new field for result refreshes; an earlier entry for the same
					// piece is overwritten, while a replaced piece's entry stays until the next
					// full rebuild.
					instance.resultFieldsMap.put(cp, resultField);

					// The piece adds its own input widgets first, and the result and attribute
					// rows follow below them.
					cp.buildUIForInputs(connectionPanel, resultField);

					// Force components in connection panel to be left aligned
					Component[] comps = connectionPanel.getComponents();
					// BoxLayout lines children up by their X alignment, so each piece widget is
					// set to the left edge like the rows added here.
					for (int c = 0; c < comps.length; c++)
					{
						if (comps[c] instanceof JComponent)
							((JComponent) comps[c]).setAlignmentX(JComponent.LEFT_ALIGNMENT);
					}

					JPanel tPanel = new JPanel();
					tPanel.setLayout(null);
					tPanel.setBackground(Color.white);
					setDimension(tPanel, connectionPanel.getWidth(), 20);
					// //////////result////////////
					JLabel resultLabel = new JLabel("Result:");
					resultLabel.setBounds(0, 0, 100, 20);
					setDimension(resultLabel, 100, 20);
					tPanel.add(resultLabel);

					resultField.setBounds(resultLabel.getX() + resultLabel.getWidth(), 0, 175, 20);
					setDimension(resultField, 175, 20);
					resultField.setEditable(false);
					resultField.setText(cp.getResult());
					tPanel.add(resultField);

					addToBoxLayout(connectionPanel, tPanel);

					final JLabel attrLabel = new JLabel("Attribute ID:");
					final JTextField attrField = new JTextField();
					JCheckBox checkBox = new JCheckBox("Save result in attribute.");
					setDimension(checkBox, 200, 20);
					checkBox.setSelected(cp.hasResultAttribute());

					// The attribute row is enabled only when the piece already saves its result to
					// an attribute.
					attrLabel.setEnabled(cp.hasResultAttribute());
					attrField.setEnabled(cp.hasResultAttribute());

					checkBox.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(final ActionEvent e)
						{
							final JCheckBox check = (JCheckBox) e.getSource();
							attrLabel.setEnabled(check.isSelected());
							attrField.setEnabled(check.isSelected());
							// A cleared box removes the attribute ID and a checked box stores the
							// text field's current contents, through a modify command on the
							// piece.
							ConnectionPiece.executeModifyConnectionCommand(new ModifyConnectionPieceCommand(
									NodeAspectUtilities.getSolution(cp.getHost()), cp, resultField)
							{

								@Override
								protected void modifySpecificFields()
								{
									if (!check.isSelected())
										getConnectionPiece().setResultAttributeId(null);
									else
										getConnectionPiece().setResultAttributeId(attrField.getText());
								}
							});
						}
					});
					addToBoxLayout(connectionPanel, checkBox);

					tPanel = new JPanel();
					tPanel.setLayout(null);
					tPanel.setBackground(Color.white);
					setDimension(tPanel, connectionPanel.getWidth(), 20);
					// //////////attribute////////////
					attrLabel.setBounds(0, 0, 100, 20);
					setDimension(attrLabel, 100, 20);
					tPanel.add(attrLabel);

					attrField.setBounds(attrLabel.getX() + attrLabel.getWidth(), 0, 175, 20);
					setDimension(attrField, 175, 20);
					String val = cp.getResultAttributeId();
					attrField.setText(val == null ? "" : val);
					attrField.addFocusListener(new FocusListener()
					{
						@Override
						public void focusGained(final FocusEvent e)
						{
						}

						@Override
						public void focusLost(final FocusEvent e)
						{
							final JTextField field = (JTextField) e.getSource();
							ConnectionPiece
									.executeModifyConnectionCommand(new ModifyConnectionPieceCommand(
											NodeAspectUtilities.getSolution(cp.getHost()), cp, resultField)
									{

										@Override
										protected void modifySpecificFields()
										{
											getConnectionPiece().setResultAttributeId(field.getText());
										}

									});
						}

					});
					tPanel.add(attrField);

					addToBoxLayout(connectionPanel, tPanel);

					int maxWidth = 0;
					int totalHeight = 0;
					comps = connectionPanel.getComponents();
					// Sums child heights and takes the widest child so the scroll pane gets the
					// panel's full size, e.g. rows of 30, 20, 20 and 20 give a 90 pixel high
					// panel.
					for (int i = 0; i < comps.length; i++)
					{
						totalHeight += comps[i].getHeight();
						maxWidth = Math.max(maxWidth, comps[i].getWidth());
					}

					connectionPanel.setBounds(0, 0, maxWidth, totalHeight);
					connectionPanel.setPreferredSize(new Dimension(maxWidth, totalHeight));
					connectionPanel.revalidate();
					connectionPanel.repaint();

					// The parent column panel is revalidated too, since the input panel sits
					// inside a scroll pane there.
					parentPanel.revalidate();
					parentPanel.repaint();
				}
			});

		}
	}

	/**
	 * Left alignment is set before adding so every BoxLayout row starts at the same edge.
	 */
	public static void addToBoxLayout(final JPanel parentPanel, final JComponent comp)
	{
		comp.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		parentPanel.add(comp);
	}

	/**
	 * Fixing minimum, preferred and maximum to one size stops BoxLayout from stretching the
	 * component; its position is kept and only its size changes.
	 */
	public static void setDimension(final JComponent comp, final int width, final int height)
	{
		Dimension d = new Dimension(width, height);
		comp.setMinimumSize(d);
		comp.setPreferredSize(d);
		comp.setMaximumSize(d);
		comp.setBounds(comp.getX(), comp.getY(), width, height);
		comp.setAlignmentX(JComponent.LEFT_ALIGNMENT);
	}

	/**
	 * Creates the dialog if needed so it can listen to the solution even before it is opened;
	 * events for a hidden dialog are dropped in updateUI.
	 */
	public static void registerSolution(Solution s)
	{
		createInstance();

		if (instance.solutions.contains(s) == false)
		{
			instance.solutions.add(s);
			s.addDataModelListener(instance);
			s.addSelectionListener(instance);
		}
	}

	/**
	 * Removing a solution that was never registered does nothing.
	 */
	public static void unregisterSolution(Solution s)
	{
		createInstance();

		if (instance.solutions.contains(s))
		{
			instance.solutions.remove(s);
			s.removeDataModelListener(instance);
			s.removeSelectionListener(instance);
		}
	}

	@Override
	public void dataModelChanged(DataModelChangedEvent e)
	{
		createInstance();
		Solution sol = e.getRoot();
		updateUI(sol);
	}

	@Override
	public void setListenerId(int newListenerId)
	{
		this.listenerId = newListenerId;
	}

	@Override
	public int getListenerId()
	{
		return listenerId;
	}

	@Override
	public int getStage()
	{
		return 2;
	}

	@Override
	public void selectionChanged(SelectionEvent e)
	{
		createInstance();
		Solution sol = e.getSolution();
		updateUI(sol);
	}
}
