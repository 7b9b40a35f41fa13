/*
 * A connection piece that reports the string value of one attribute of its first connector. The
 * attribute id comes from setParameters or from a combo box in the dialog. When no id is set,
 * calculation defaults it to the connector's first attribute id and then reads that attribute's
 * value for getResult.
 */
package com.dalmedex.connectors.connections.pieces;

import com.dalmedex.connectors.ConnectionPiece;
import com.dalmedex.connectors.ui.ConnectionsDialog;
import com.dalmedex.icebox.icecore.aspects.IceAttributesProvisoryAspect;
import com.dalmedex.icebox.icecore.aspects.utilities.NodeAspectUtilities;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//TODO: Move to com/dalmedex/connectors
public class TellMeYourAttributeValue extends ConnectionPiece {

	/**
	 * The attribute to read; null or empty means not chosen yet.
	 */
	private String attributeID;
	/**
	 * Filled only by calculate; getResult returns it as it stands.
	 */
	private	String attributeValue;
	
	@Override
	public <CP extends ConnectionPiece> CP buildClone(IceEntity newHost, CP newObject) {
		TellMeYourAttributeValue newCP = (TellMeYourAttributeValue) newObject;
		super.buildClone(newHost, newCP);
		newCP.attributeID = attributeID;
		newCP.attributeValue = attributeValue;
		return newObject;
	}
	
	@Override
	protected void calculate() {
		IceEntity[] connectors = getConnectors();
		// Only the first connector is read; an empty connector array throws here.
		calculateAttributeValueForConnector(connectors[0]);

		// TODO: Do I need this?
		super.calculate();
	}

	private void calculateAttributeValueForConnector(IceEntity iceEntity) {
		// When the connector has no attribute ids, attributeID stays null or empty and is still
		// passed to stringValue below.
		if(attributeID == null || attributeID.length() == 0) {
			IceEntity[] connectors = getConnectors();
			String attributeIds[] = ((IceAttributesProvisoryAspect) connectors[0].getAspect(IceAttributesProvisoryAspect.class)).getAttributeIDsAsArray();
			if(attributeIds != null && attributeIds.length > 0) {
				attributeID = attributeIds[0];	
			}
		}
		
		attributeValue = ((IceAttributesProvisoryAspect) iceEntity.getAspect(IceAttributesProvisoryAspect.class)).stringValue(attributeID, null);
	}

	@Override
	public String getResult() {
		return attributeValue;
	}
	
	/**
	 * Static, so it is shared by every instance. It is true only while buildUIForInputs builds and
	 * preselects the combo box.
	 */
	private static boolean initializingCombo = false; // used to avoid invoking commands when first building the ui.
	
	@Override
	public void buildUIForInputs(JPanel panel, final JTextField resultField) {
		final int MARGIN = 10;
		JLabel label = new JLabel( "Attribute to get from other entity:");
		ConnectionsDialog.setDimension(label, panel.getWidth() - MARGIN * 2, 20);
		panel.add(label);
		
		
		IceEntity[] connectors = getConnectors();
		String attributeIds[] = ((IceAttributesProvisoryAspect) connectors[0].getAspect(IceAttributesProvisoryAspect.class)).getAttributeIDsAsArray();
		if(attributeIds != null && attributeIds.length > 0) {
			initializingCombo = true;
			final JComboBox comboBox = new JComboBox(attributeIds);
			ConnectionsDialog.setDimension(comboBox, label.getWidth(), 20);
			// Clearing the selection when no id is set, or when the stored id is not among the
			// connector's ids, shows nothing as chosen.
			if(attributeID == null || attributeID.length() == 0) {
				comboBox.setSelectedIndex(-1);
			} else {
				boolean found = false;
				for (int i = 0; i < attributeIds.length; i++) {
					if(attributeIds[i].equals(attributeID)) {
						comboBox.setSelectedIndex(i);
						found = true;
						break;
					}
				}
				// If we've set the attributeID to a bad value, make sure
				// nothing is selected in the combo box.
				if(!found) {
					comboBox.setSelectedIndex(-1);
				}
			}
			comboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Changing the selection also fires a DESELECTED event for the old item; only
					// the SELECTED event starts a command.
					if(!initializingCombo && e.getStateChange() == ItemEvent.SELECTED) {
						final JComboBox comboBox = (JComboBox) e.getSource();
						executeModifyConnectionCommand(new ModifyConnectionPieceCommand(NodeAspectUtilities.getSolution(getHost()), TellMeYourAttributeValue.this, resultField) {
							protected void modifySpecificFields() {
								// The item is read when the command runs, so the command applies
								// whatever is selected at that point.
								attributeID = (String) comboBox.getSelectedItem();
							};
						});
					}
				}
			});
			panel.add(comboBox);
			initializingCombo = false;
		} else {
			JLabel info = new JLabel( "No attributes to select from.");
			ConnectionsDialog.setDimension(info, 200, 20);
			panel.add(info);
		}
	}
	
	@Override
	public void setParameters(String parameters) {
		// The whole string is taken as the attribute id, with no parsing.
		attributeID = parameters;
	}
}
