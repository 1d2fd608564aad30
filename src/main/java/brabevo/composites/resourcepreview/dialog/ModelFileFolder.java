/*
 * Holds one chooser entry as five strings, each read and written through a plain getter and setter
 * pair. Nothing is parsed or checked, so date and size stay in whatever text form the caller gave
 * them.
 */
package brabevo.composites.resourcepreview.dialog;

/**
 * One row of the file/folder chooser list: name, absolute path, date, size and type as shown.
 */
public class ModelFileFolder {
	/**
	 * All five are null until set; there is no constructor that fills them.
	 */
	private String fileName;
	private String filePath;
	private String fileDate;
	private String fileSize;
	private String fileType;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileDate() {
		return fileDate;
	}

	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
