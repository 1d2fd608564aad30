/*
 * Builds the project tool row: an ambient on/off switch followed by Run, Run on Device, Build and
 * Upload to Market buttons, each wired to its handler. The switch paints its state from
 * View.getAmbientComponents(). On a click it asks for confirmation before creating or removing the
 * ambient component set, then marks the project and its manifest dirty. After the dialog it fires
 * UPDATE_TOOLBAR, so CompositeToolbar repaints the switch and the ambient toggle.
 */
package brabevo.composites.toolbar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.MessagePopup;
import brabevo.composites.preview.CompositePreview;
import brabevo.gef.ComponentDataAmbient;
import brabevo.handlers.project.BuildHandler;
import brabevo.handlers.project.RunHandler;
import brabevo.handlers.project.RunOnDeviceHandler;
import brabevo.handlers.project.UploadHandler;
import brabevo.utils.Util;

public class ToolbarTools extends Composite {
	CLabel lblAmbient;
	ToolbarButton lblPreview;
	ToolbarButton lblDevice;
	ToolbarButton lblBuild;
	ToolbarButton lblMarket;
	
	/**
	 * Running x position: the switch covers 0 to 24, then the buttons sit at 36, 67, 98 and 129,
	 * each 31 apart, which is 22 pixels of button and 9 of gap.
	 */
	int nextX = 0;
	public ToolbarTools(Composite parent, int style) {
		super(parent, style);
	
		lblAmbient = new CLabel(this, SWT.NONE);
		lblAmbient.setBounds(nextX, 2, 24, 24);
		lblAmbient.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// The tooltip is set while painting, so it follows the ambient state after each
				// repaint.
				if(View.getAmbientComponents() == null) {
					lblAmbient.setToolTipText("Turn on Always-on mode");
					e.gc.drawImage(Util.getPluginImage("btn_toggle_off_24.png"), 0, 0);
					e.gc.drawImage(Util.getPluginImage("icn_ambient02_nor.png"), 3, 3);
				}
				else {
					lblAmbient.setToolTipText("Turn off Always-on mode");
					e.gc.drawImage(Util.getPluginImage("btn_toggle_on_24.png"), 0, 0);
					e.gc.drawImage(Util.getPluginImage("icn_ambient02_dim.png"), 3, 3);
				}
			}
		});
		
		lblAmbient.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if(View.getAmbientComponents() == null) {
					// Only a dialog result of 1 applies the change; any other result leaves the
					// ambient state as it was.
					switch (MessagePopup.openMessageBox("ToolbarTools add ambient mode",
							"Always on mode that you created will be used as Always on watch. Do you want to continue?",
							35)) {
					case 1:
						// The new set is synced before it is registered with View.
						View.ambientComponents = new ComponentDataAmbient();
						View.ambientComponents.sync();
						View.setAmbientComponents(View.ambientComponents);
						ProjectConfig.getInstance().setDirty();
						ProjectConfig.getInstance().getActiveProject().setManifestDirty();
						break;
					default:
						break;
					}
				} else {
					switch (MessagePopup.openMessageBox("ToolbarTools remove ambient mode",
							"Always on mode that you created will be removed, default Always on mode watch will be provided. Do you want to continue?",
							35)) {
					case 1:
						// If the ambient set is the one being shown, the preview is switched back
						// to normal mode before that set is removed.
						if(View.getActiveComponents() == View.getAmbientComponents())
							View.compPreview.setMode(CompositePreview.PreviewMode.NORMAL_MODE);
						View.setAmbientComponents(null);
						ProjectConfig.getInstance().setDirty();
						ProjectConfig.getInstance().getActiveProject().setManifestDirty();
						break;
					default:
						break;
					}
				}
				// Fired after either choice, including a cancel, so both ambient controls repaint;
				// mouseUp fires it again on release.
				View.getActiveComponents().listeners.firePropertyChange(CompositeToolbar.UPDATE_TOOLBAR, null, true);
			}
			@Override
			public void mouseUp(MouseEvent e) {
				View.getActiveComponents().listeners.firePropertyChange(CompositeToolbar.UPDATE_TOOLBAR, null, true);
			}
		});
		
		nextX = 36;
		
		lblPreview = new ToolbarButton(this, SWT.CENTER);
		
		lblPreview.setBounds(nextX, 3);
		lblPreview.setImage(Util.getPluginImage("icn_preview_nor.png"));
		lblPreview.setToolTipText("Run");
		lblPreview.setHandler(new RunHandler());
		nextX += 31;
		
		lblDevice = new ToolbarButton(this, SWT.CENTER);
		lblDevice.setBounds(nextX, 3);
		lblDevice.setImage(Util.getPluginImage("icn_device_nor.png"));
		lblDevice.setToolTipText("Run on Device");
		lblDevice.setHandler(new RunOnDeviceHandler());
		nextX += 31;
		
		lblBuild = new ToolbarButton(this, SWT.CENTER);
		lblBuild.setBounds(nextX, 3);
		lblBuild.setImage(Util.getPluginImage("icn_build_nor.png"));
		lblBuild.setToolTipText("Build");
		lblBuild.setHandler(new BuildHandler());
		nextX += 31;
		
		lblMarket = new ToolbarButton(this, SWT.CENTER);
		lblMarket.setBounds(nextX, 3);
		lblMarket.setImage(Util.getPluginImage("icn_market_nor.png"));
		lblMarket.setToolTipText("Upload to Market");
		lblMarket.setHandler(new UploadHandler());
	}
}
