/*
 * Holds a single title string, exposed through a getter.
 */
package app.data.model;

public class TitledItem {

    public String title;

    public TitledItem(String title){
        this.title = title;
    }

    public String getTitle(){
        return this.title;
    }

}
