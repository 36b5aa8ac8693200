package jalvidor.model;

import java.util.List;

/**
 * The player's ores with the planet's score as total; name is the token they were fetched with.
 */
public class Group {

    private String name;
    private List<Item> items;
    private double total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
