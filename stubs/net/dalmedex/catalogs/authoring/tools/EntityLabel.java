// Stands in for the CAD host: a label of fixed size naming an entity.
package net.dalmedex.catalogs.authoring.tools;

import com.dalmedex.icebox.icecore.aspects.IceIdAspect;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import net.dirtt.icelib.main.TransformableEntity;

public class EntityLabel extends JLabel {
	private boolean selected;
	private Color selectedColor = Color.black;

	private EntityLabel() {
		setSize(250, 20);
	}

	public static EntityLabel createEntityLabel(IceEntity entity) {
		EntityLabel label = new EntityLabel();
		updateEntity(label, entity);
		return label;
	}

	// the entity's id, empty for none
	public static void updateEntity(EntityLabel label, IceEntity entity) {
		if (entity == null)
			label.setText("");
		else if (entity instanceof TransformableEntity)
			label.setText(((TransformableEntity)entity).getId());
		else
			label.setText("" + ((IceIdAspect)entity.getAspect(IceIdAspect.class)).getUniqueId());
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		setBorder(selected ? new LineBorder(selectedColor) : null);
	}

	public void setSelectedColor(Color color) {
		selectedColor = color;
		setSelected(selected);
	}
}
