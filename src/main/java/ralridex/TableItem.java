/*
 * Holds five option strings for one ID and renders them as a one-cell HTML table. The cell is
 * labelled Examiner 1, Examiner 2 and Project, followed by the senior option on its own unlabelled
 * line.
 */
package ralridex;

class TableItem {

		
		String f1Option;
		String f2Option;
		String pOption;
		String seniorOption;
		String id;
		public TableItem(String id, String f1Option, String f2Option,
				String pOption, String seniorOption) {
			this.f1Option = f1Option;
			this.f2Option = f2Option;
			this.pOption = pOption;
			this.seniorOption = seniorOption;
			this.id = id;
		}
		
		@Override
		public String toString() {
			// The id field is stored but not printed. A null field appears as the text "null"
			// because %s formats null that way.
			return String.format("<table><TR><TD>Examiner 1:%s<br>Examiner 2:%s<br>Project:%s<br>%s</TD></tr></table>", f1Option,f2Option,pOption,seniorOption);
		}
		
		
	}
