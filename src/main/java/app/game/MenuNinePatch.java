/*
 * Builds a menu frame nine-patch from a skin image, taken from the "menuskin32" atlas region, from
 * a texture in the loading screen's assets, or from any named atlas region. The first two fix all
 * four borders at 8, and the third uses bezel.
 */
package app.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class MenuNinePatch extends NinePatch
{

    public MenuNinePatch(TextureAtlas atlas)
    {
        super(atlas.findRegion("menuskin32"), 8, 8, 8, 8);
    }

                public MenuNinePatch(LoadingScreen ls)
                {
                    super(ls.assets.get("data/fonts/menuskin32.png", Texture.class), 8, 8, 8, 8);
                   }

    public MenuNinePatch(TextureAtlas atlas, String textureName, int bezel)
    {
        super(atlas.findRegion(textureName), bezel, bezel, bezel, bezel);
    }

}
