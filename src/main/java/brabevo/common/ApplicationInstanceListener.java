package brabevo.common;

/**
 * 어플리케이션 인스턴스생성 이벤트를 받기 위한 인터페이스 
 * 
 */
public interface ApplicationInstanceListener {

	/**
	 * 새로운 인스턴스를 생성하는 메소드
	 * 
	 */
	public void createNewInstance();
}
