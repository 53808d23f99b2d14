/*
 * Builds a modal scrolling list with one row per Achievement constant, each row showing an icon,
 * title and description, under a title and close button, all laid out once from game and screen
 * sizes. show saves the current input processor, routes input through a multiplexer of the stage
 * and a Back/Escape handler, replays the open animations and adds the popup to the stage. hide
 * reverses the animations, restores the saved processor and removes the popup after 0.65 s. hide
 * expects show to have run first, since until then the saved processor is null.
 */
package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;
import app.core.ThemeColors;

import app.game.Achievement;
import app.game.SoundEffect;

/**
 * Modal achievements list made of a full-screen dimmer, a two-layer rounded panel and the content.
 * show shows it and hide removes it.
 */
public final class AchievementsPopup extends Group {
    /**
     * Half-alpha black image the size of the screen; positionChanged cancels the popup's offset so
     * this image always starts at the screen origin.
     */
    private final Image dimmer;
    private final Group content;
    /**
     * The stage comes first, so only keys its widgets leave unhandled reach the Back/Escape
     * adapter.
     */
    private final InputMultiplexer inputMultiplexer;
    private final Image panelFill;
    private final Image panelShadow;
    private InputProcessor previousProcessor;

    public AchievementsPopup() {
        // Created before setPosition below, because setPosition calls positionChanged, which moves
        // this image.
        this.dimmer = new Image(GameCore.accessor.getCurrent().getAssets().getRegion("white"));
        this.content = new Group();
        this.inputMultiplexer = new InputMultiplexer(GameCore.accessor.getCurrent().getStage(), new InputAdapter() {
            // Back or Escape closes the popup
            @Override
            public boolean keyDown(int keyCode) {
                if (keyCode != Input.Keys.BACK && keyCode != Input.Keys.ESCAPE) {
                    return false;
                } else {
                    AchievementsPopup.this.hide();
                    return true;
                }
            }
        });
        this.setSize(GameCore.accessor.getCurrent().getGameWidth() * 0.94F, GameCore.accessor.getCurrent().getGameHeight() * 0.95F);
        // Centred on the real screen, which may differ from the game size: a 1080-wide screen and
        // a 1015.2-wide popup give x = 540 - 507.6 = 32.4.
        this.setPosition(Gdx.graphics.getWidth() / 2.0F - this.getWidth() / 2.0F, Gdx.graphics.getHeight() / 2.0F - this.getHeight() / 2.0F);
        this.dimmer.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.dimmer.setColor(Color.BLACK);
        this.dimmer.getColor().a = 0.5F;
        this.content.setSize(this.getWidth(), this.getHeight());
        // Both panels share this patch and differ only in tint; the fill is added later, so it
        // draws over the shadow.
        NinePatch panelPatch = GameCore.accessor.getCurrent().getAssets().getNinePatch("white_rounded");
        this.panelShadow = new Image(panelPatch);
        this.panelShadow.setColor(ThemeColors.getPanel());
        this.panelShadow.setSize(this.getWidth(), this.getHeight());
        // Centred, so the panels grow and shrink from their middle.
        this.panelShadow.setOrigin(Align.center);
        this.panelFill = new Image(panelPatch);
        this.panelFill.setColor(ThemeColors.getBackground());
        this.panelFill.setSize(this.getWidth(), this.getHeight());
        this.panelFill.setOrigin(Align.center);
        ImageButton closeButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "close");
        closeButton.setSize(GameCore.accessor.getCurrent().getGameHeight() * 0.07F, GameCore.accessor.getCurrent().getGameHeight() * 0.07F);
        closeButton.setPosition(this.getWidth() - closeButton.getWidth(), this.getHeight() - closeButton.getHeight());
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                AchievementsPopup.this.hide();
            }
        });
        Label titleLabel = new Label(GameCore.accessor.getCurrent().getBundle().get("achievements"), GameCore.accessor.getCurrent().getAssets().getSkin(), "big");
        titleLabel.setWrap(true);
        titleLabel.setAlignment(Align.top);
        titleLabel.setSize(this.getWidth() * 0.9F, GameCore.accessor.getCurrent().getGameHeight() * 0.05F);
        titleLabel.setPosition(this.getWidth() * 0.05F, this.getHeight() - GameCore.accessor.getCurrent().getGameHeight() * 0.1F);
        float listWidth = this.getWidth() * 0.9F;
        float listHeight = this.getHeight() * 0.84F;
        // The frame and the scroll pane share one box: 90% of popup width, 84% of its height, 2.4%
        // of game height above the bottom. A game height of 1300 scales the patch by 0.5.
        NinePatch listPatch = GameCore.accessor.getCurrent().getAssets().getNinePatch("gf_bg");
        // Scale the frame relative to the game height
        listPatch.scale(GameCore.accessor.getCurrent().getGameHeight() / 2600.0F, GameCore.accessor.getCurrent().getGameHeight() / 2600.0F);
        Image listBackground = new Image(listPatch);
        listBackground.setSize(listWidth, listHeight);
        listBackground.setPosition(this.getWidth() / 2.0F - listWidth / 2.0F, GameCore.accessor.getCurrent().getGameHeight() * 0.024F);
        Skin skin = GameCore.accessor.getCurrent().getAssets().getSkin();
        Table table = new Table(skin);
        table.defaults().padTop(GameCore.accessor.getCurrent().getGameHeight() * 0.005F);

        // Rows are sized before they are added because a table cell takes a plain Group's current
        // size, since such a group has no preferred size to report.
        for (Achievement achievement : Achievement.values()) {
            AchievementItem item = new AchievementItem(achievement);
            item.setSize(0.97F * listWidth, GameCore.accessor.getCurrent().getGameHeight() * 0.105133474F);
            table.add(item);
            table.row();
        }

        ScrollPane scrollPane = new ScrollPane(table, GameCore.accessor.getCurrent().getAssets().getSkin());
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSize(listWidth, listHeight);
        scrollPane.setPosition(this.getWidth() / 2.0F - listWidth / 2.0F, GameCore.accessor.getCurrent().getGameHeight() * 0.024F);
        this.content.addActor(titleLabel);
        this.content.addActor(closeButton);
        this.content.addActor(listBackground);
        this.content.addActor(scrollPane);
        // Add order is draw order, from back to front.
        this.addActor(this.dimmer);
        this.addActor(this.panelShadow);
        this.addActor(this.panelFill);
        this.addActor(this.content);
    }

    public final void show() {
        // A second show before hide would save this multiplexer as the processor to restore.
        this.previousProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(this.inputMultiplexer);
        // Cancels any delayed removal queued by a pending hide, so reopening mid-close keeps the
        // popup on the stage.
        this.clearActions();
        this.dimmer.clearActions();
        this.panelShadow.clearActions();
        this.panelFill.clearActions();
        this.dimmer.getColor().a = 0.0F;
        this.panelShadow.setScale(0.0F);
        this.panelFill.setScale(0.0F);
        Interpolation interpolation = Interpolation.circleOut;
        // Open timeline: the shadow grows over 0 to 0.3 s, the fill over 0.1 to 0.4 s, the content
        // fades in over 0.4 to 0.7 s, and the dimmer reaches half alpha at 0.3 s.
        this.panelShadow.addAction(Actions.scaleTo(1.0F, 1.0F, 0.3F, interpolation));
        this.panelFill.addAction(Actions.sequence(Actions.delay(0.1F), Actions.scaleTo(1.0F, 1.0F, 0.3F, interpolation)));
        this.content.getColor().a = 0.0F;
        this.content.addAction(Actions.sequence(Actions.delay(0.4F), Actions.alpha(1.0F, 0.3F)));
        this.dimmer.addAction(Actions.alpha(0.5F, 0.3F));
        // addActor detaches the popup from any earlier parent, so a repeat call leaves one copy,
        // drawn on top.
        GameCore.accessor.getCurrent().getStage().addActor(this);
    }

    public final void hide() {
        // Close timeline: the content fades out by 0.3 s, the fill shrinks over 0.3 to 0.6 s, the
        // shadow over 0.35 to 0.65 s and the dimmer over 0.65 s, which matches the removal delay.
        this.clearActions();
        this.dimmer.clearActions();
        this.panelShadow.clearActions();
        this.panelFill.clearActions();
        this.content.clearActions();
        this.panelFill.addAction(Actions.sequence(Actions.delay(0.3F), Actions.scaleTo(0.0F, 0.0F, 0.3F, Interpolation.circleOut)));
        this.panelShadow.addAction(Actions.sequence(Actions.delay(0.35F), Actions.scaleTo(0.0F, 0.0F, 0.3F, Interpolation.circleOut)));
        this.content.addAction(Actions.alpha(0.0F, 0.3F));
        this.dimmer.addAction(Actions.alpha(0.0F, 0.65F));
        // Input is restored at once, so Back and Escape stop reaching the popup while it animates
        // out.
        Gdx.input.setInputProcessor(this.previousProcessor);
        this.addAction(Actions.sequence(Actions.delay(0.65F), Actions.removeActor()));
    }

    // Keep the dimmer covering the whole screen wherever the popup is placed
    @Override
    protected void positionChanged() {
        super.positionChanged();
        // A popup at (32.4, 48) puts the dimmer at (-32.4, -48) locally, which is the screen
        // origin.
        this.dimmer.setX(-this.getX());
        this.dimmer.setY(-this.getY());
    }

    /**
     * A list row whose children are laid out in sizeChanged, so they follow any size set on the
     * row.
     */
    private static final class AchievementItem extends Group {
        private final Image background;
        private final Image icon;
        private final Label title;
        private final Label description;

        public AchievementItem(Achievement data) {
            super();
            this.background = new Image(GameCore.accessor.getCurrent().getAssets().getNinePatch("white_circle"));
            // The region is found by the key that keyFor returns for this achievement's isUnlocked
            // value.
            this.icon = new Image(GameCore.accessor.getCurrent().getAssets().findAchievementRegion(data.keyFor(data.isUnlocked())));
            this.title = new Label(data.getTitle(), GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
            this.description = new Label(data.getDescription(), GameCore.accessor.getCurrent().getAssets().getSkin(), "extra_small");
            this.background.setColor(ThemeColors.getPanel());
            this.background.setFillParent(true);
            this.description.setWrap(true);
            this.description.setAlignment(Align.left);
            this.addActor(this.background);
            this.addActor(this.icon);
            this.addActor(this.title);
            this.addActor(this.description);
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            this.icon.setSize(this.getHeight(), this.getHeight());
            this.icon.setPosition(0.0F, 0.0F);
            this.title.setWidth(this.getWidth() - this.icon.getWidth() - this.getHeight() * 0.05F);
            this.title.setPosition(this.icon.getRight() + this.getHeight() * 0.05F, this.getHeight() * 0.58F);
            this.description.setSize(this.getWidth() - this.icon.getWidth() - this.getHeight() * 0.22F, this.getHeight() * 0.5F);
            this.description.setPosition(this.icon.getRight() + this.getHeight() * 0.05F, this.getHeight() * 0.1F);
        }
    }
}
