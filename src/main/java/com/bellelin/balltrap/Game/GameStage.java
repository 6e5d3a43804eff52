/*
 * Runs one level of a tilt-controlled ball puzzle. The constructor loads the level's Tiled map and
 * turns its object layers into Box2D bodies and sprites: layer 2 holds circle sprites, some with
 * static bodies, layer 3 walls, layer 4 balls and layer 5 holes. Each frame draw() steps the
 * world, pushes every ball with an accelerometer impulse, syncs sprites to bodies and renders
 * everything. The static state field switches between play, pause and restart, and beginContact
 * flags a ball touching a hole so draw() can animate it sinking. A level clears when every ball
 * overlaps the centre circle (below level 25) or every ball has sunk into the central win hole (25
 * and up); a clear bumps a saved counter and asks the ActionResolver to show a dialog.
 */
package com.bellelin.balltrap.Game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.bellelin.balltrap.ActionResolver;
import com.bellelin.balltrap.Constants;
import com.bellelin.balltrap.Model.Ball;
import com.bellelin.balltrap.Model.BodyRotation;

import java.util.ArrayList;

/**
 * As the world's ContactListener and the input processor, the stage receives collision callbacks
 * during world.step and every screen touch; the constructor registers it for both.
 */
public class GameStage extends Stage implements ContactListener,InputProcessor {

    public static int timerStarted = 0;
    /**
     * One flag per ball, true while that ball's circle overlaps winCircle; checkAllContact treats
     * an empty array as all true.
     */
    private boolean[] contact;
    /**
     * Public and static, so one value is shared by every GameStage and any code can set it; draw()
     * reads it each frame to move, reset or freeze the balls, and beginContact switches it to
     * PAUSE.
     */
    public static STATE state = STATE.PAUSE;
    /**
     * Collision category bits 1 and 2; hole fixtures use category 1 with the mask 1|2 = 3.
     */
    public static short PHYSICS_ENTITY = 0x1 << 0;
    public static short WORLD_ENTITY = 0x1 << 1;
    /**
     * Rebuilt in every PLAY frame below level 25, centred on the screen middle with radius
     * winCircleRadius.
     */
    Circle winCircle;
    private Circle[] ball_circles;
    /**
     * Set in every PAUSE frame and cleared in every PLAY frame; the win check needs it false, so
     * the clear dialog opens once and never while paused.
     */
    boolean levelClear=false;

    public enum STATE {
        PAUSE,PLAY,RESTART
    }
    private float accumulator = 0;
    /**
     * Size in map pixels of the square play area; half of it divided by PIXELS_TO_METERS is the
     * world-space centre used for the circle bodies, win circle and win hole.
     */
    public int VIEWPORT_WIDTH = 512;
    public int VIEWPORT_HEIGHT = 512;
    /**
     * Set by beginContact when a ball reaches an ordinary hole or the win hole; while set, draw()
     * pins that ball to contactHolePos and shrinks it.
     */
    boolean contactWithHole=false;
    boolean contactWithWinHole=false;

    ActionResolver actionResolver;
    int level;

    private Body circleBody;
    private Vector2 circleBodyOrigin;
    private Body wallBody;
    BodyRotation bodyRotation;
    /**
     * Only created above level 18; draw() turns each listed body a little every frame and copies
     * its angle to the sprite at the stored index.
     */
    ArrayList<BodyRotation> circleBodyRotation;
    /**
     * Preference store holding the "count" value that rises on every level clear.
     */
    Preferences rateus_prefs;
    SpriteBatch batch;
    private World world;
    private Box2DDebugRenderer renderer;
    /**
     * Camera in map pixels for the tile renderer, while camera below works in meters for the
     * sprite batch, so both cover the same square area.
     */
    OrthographicCamera cam;
    private TiledMap tiledMap;
    private OrthogonalTiledMapRenderer tiledMapRenderer;
    float winCircleRadius;


    /**
     * Order matters: the map must be loaded before walls, balls, circles and holes are built from
     * its layers, and circleSprite must exist before createCircles fills it. Holes exist only
     * above level 12, so hole_bodies stays null otherwise, which draw() and dispose() test.
     */
    public GameStage(ActionResolver actionResolver, int level){

        this.actionResolver=actionResolver;
        this.level=level;
        if (level>18){
            circleBodyRotation=new ArrayList<>();
        }
        rateus_prefs = Gdx.app.getPreferences("RateUsCount");
        System.out.println("size--"+Gdx.graphics.getWidth()+" "+Gdx.graphics.getHeight());
        batch     = new SpriteBatch();
        world     = WorldUtils.createWorld();
        setupCamera();
        renderer = new Box2DDebugRenderer();
        world.setContactListener(this);
        // Routes all touches to this stage's touchDown.
        Gdx.input.setInputProcessor( this );
        cam = new OrthographicCamera();
        cam.setToOrtho(false, VIEWPORT_WIDTH, VIEWPORT_WIDTH);
        cam.update();
        // The map file follows the level number, e.g. level 7 loads images/level7.tmx.
        tiledMap=new TmxMapLoader().load("images/level"+level+".tmx");
        tiledMapRenderer = new OrthogonalTiledMapRenderer(tiledMap);
        circleSprite=new ArrayList<>();
        drawWalls();
        drawBall();
        createCircles();
        if (level>12){
            drawHole();
        }

        // The level label is only built when the screen is wider than 1200 pixels; textBatch stays
        // null otherwise, which draw() and dispose() check.
        if (Gdx.graphics.getWidth()>1200){
            drawText();
        }
        // Every new stage starts paused, so balls stay still until something sets PLAY.
        state=STATE.PAUSE;
        levelClear=false;
    }



    BitmapFont font;
    SpriteBatch textBatch;
    /**
     * Index into ball_bodies and ball_sprites of the ball currently sinking; shared by both hole
     * kinds.
     */
    int holeContactBallNo;
    /**
     * Generates a 60-pixel bold font once from the bundled TTF; the generator is disposed right
     * away since only the generated BitmapFont is kept.
     */
    private void drawText() {
        textBatch=new SpriteBatch();
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("images/arial_bold.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 60;
        font = generator.generateFont(parameter);
        font.setColor(Color.valueOf("#a33f02"));
        generator.dispose();
    }

    private OrthographicCamera camera;

    public void setupCamera() {
        camera = new OrthographicCamera();
        // Viewport of 512/PIXELS_TO_METERS on each side, so sprites and bodies are placed directly
        // in world meters.
        camera.setToOrtho(false, VIEWPORT_WIDTH / Constants.PIXELS_TO_METERS, VIEWPORT_WIDTH / Constants.PIXELS_TO_METERS);
        camera.update();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        accumulator += delta;

        while (accumulator >= delta) {
            world.step(Constants.TIME_STEP, 6, 2);
            accumulator -= Constants.TIME_STEP;
        }

    }
    /**
     * Index i in this list matches the i-th ellipse of layer 2; BodyRotation stores that index to
     * rotate the right sprite.
     */
    private ArrayList<Sprite> circleSprite;
    /**
     * For each ellipse in layer 2, loads the texture named after the object. "circle1" only gets a
     * sprite at its ellipse position shifted by 11.5 and 11 pixels, with no body. Every other
     * object gets a static body at the screen centre, its fixtures from whichever loader knows the
     * name, scaled by 5.12. Its sprite origin is the loader's origin, so rotating the sprite by
     * the body angle turns it around the body position.
     */
    private void createCircles() {

        BodyEditorLoader circleBody_loader=new BodyEditorLoader(Gdx.files.internal("images/circles_body.json"));
        BodyEditorLoader gapCircleBody_loader=new BodyEditorLoader(Gdx.files.internal("images/gap_circles_body.json"));
        // One BodyDef serves every circle body, so all of them sit at the same world point and
        // differ only by their fixtures.
        BodyDef bd= new BodyDef();
        bd.position.set((VIEWPORT_WIDTH/2)/Constants.PIXELS_TO_METERS, (VIEWPORT_WIDTH/2)/Constants.PIXELS_TO_METERS);
        bd.type = BodyDef.BodyType.StaticBody;
        FixtureDef fd = new FixtureDef();
        fd.friction=0.1f;
        int i=0;
        for (EllipseMapObject ellipseObject : tiledMap.getLayers().get(2).getObjects().getByType(EllipseMapObject.class)){

            Ellipse ellipse = ellipseObject.getEllipse();
            System.out.println("rot--"+ellipseObject.getProperties().get("rotation"));
            circleSprite.add(new Sprite(new Texture("images/"+ellipseObject.getName()+".png")));
            if (ellipseObject.getName().equalsIgnoreCase("circle1")){
                circleSprite.get(i).setPosition((ellipse.x-11.5f)/Constants.PIXELS_TO_METERS, (ellipse.y-11)/Constants.PIXELS_TO_METERS);
                circleSprite.get(i).setSize(circleSprite.get(i).getWidth()/Constants.PIXELS_TO_METERS,circleSprite.get(i).getHeight()/Constants.PIXELS_TO_METERS);
                circleSprite.get(i).setOrigin(circleSprite.get(i).getWidth()/2,circleSprite.get(i).getHeight()/2);
            } else {
                // circleBody is replaced for each object; the rotation and win-radius steps below
                // use the body just made.
                circleBody= world.createBody(bd);
                if (circleBody_loader.containBody(ellipseObject.getName())){
                    circleBody_loader.attachFixture(circleBody,ellipseObject.getName(), fd,5.12f);
                    // cpy() gives circleBodyOrigin its own vector, separate from the one the
                    // loader returned.
                    circleBodyOrigin=circleBody_loader.getOrigin(ellipseObject.getName(), 5.12f).cpy();
                } else {
                    gapCircleBody_loader.attachFixture(circleBody,ellipseObject.getName(), fd,5.12f);
                    circleBodyOrigin=gapCircleBody_loader.getOrigin(ellipseObject.getName(), 5.12f).cpy();
                }
                // Body position minus origin is the sprite's lower-left corner, which puts the
                // sprite's origin exactly on the body position.
                Vector2 circlePos=circleBody.getPosition().sub(circleBodyOrigin);

                circleSprite.get(i).setPosition(circlePos.x, circlePos.y);
                circleSprite.get(i).setOrigin(circleBodyOrigin.x,circleBodyOrigin.y);
                circleSprite.get(i).setSize(circleSprite.get(i).getWidth()/Constants.PIXELS_TO_METERS,circleSprite.get(i).getHeight()/Constants.PIXELS_TO_METERS);

            // A "rotation" property marks a body that draw() keeps turning; only its sign is used
            // there.
            if (ellipseObject.getProperties().get("rotation")!=null){
                bodyRotation=new BodyRotation();
                bodyRotation.setBody(circleBody);
                bodyRotation.setSpritePosition(i);
                bodyRotation.setRotation(ellipseObject.getProperties().get("rotation",Float.class));
                circleBodyRotation.add(bodyRotation);
            }
            // The object at index count-1 of layer 2 sets the win radius: half its ellipse width
            // in meters, minus 0.25.
            if (i==tiledMap.getLayers().get(2).getObjects().getCount()-1){
                winCircleRadius=(ellipse.width/2)/Constants.PIXELS_TO_METERS-0.25f;
                // Above level 24 the goal is a win hole at the centre. With r = winCircleRadius
                // the sprite is (r-0.1)*2 wide and the body radius is r-0.2; r = 1.0 gives a
                // 1.8-wide sprite over a 0.8-radius body.
                if (level>24) {
                    winHoleSprite=new Sprite(new Texture("images/win_hole.png"));
                    winHoleSprite.setSize((winCircleRadius-0.1f) * 2, (winCircleRadius-0.1f) * 2);
                    winHoleSprite.setOrigin(winHoleSprite.getWidth() / 2, winHoleSprite.getHeight() / 2);
                    winHoleSprite.setPosition((VIEWPORT_WIDTH / 2) / Constants.PIXELS_TO_METERS - winHoleSprite.getWidth()/2, (VIEWPORT_WIDTH / 2) / Constants.PIXELS_TO_METERS - winHoleSprite.getWidth()/2);
                    BodyDef bodyDef = new BodyDef();
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    bodyDef.position.set(((VIEWPORT_WIDTH / 2) / Constants.PIXELS_TO_METERS), (VIEWPORT_WIDTH / 2) / Constants.PIXELS_TO_METERS);
                    winHoleBody = world.createBody(bodyDef);
                    CircleShape shape = new CircleShape();
                    shape.setRadius(winCircleRadius-0.2f);
                    FixtureDef fixtureDef = new FixtureDef();
                    fixtureDef.shape = shape;
                    fixtureDef.filter.categoryBits = PHYSICS_ENTITY;
                    fixtureDef.filter.maskBits = (short) (WORLD_ENTITY | PHYSICS_ENTITY);
                    winHoleBody.createFixture(fixtureDef);
                }
                }
            }
           i++;
        }
    }
    private Ball dball;
    Vector2 ball_pos;
    Vector2 dball_pos;
    private ArrayList<Body> ball_bodies;
    private ArrayList<Sprite> ball_sprites;

    /**
     * Creates one ball per ellipse in layer 4 through WorldUtils.drawBall and keeps its body and
     * sprite at matching indexes of two lists; resets contact to one false flag per object.
     * RESTART also calls it to rebuild the balls after their bodies are destroyed.
     */
    public void drawBall() {

        int i=0;

        contact=new boolean[tiledMap.getLayers().get(4).getObjects().getCount()];
        ball_bodies=new ArrayList<>();
        ball_sprites=new ArrayList<>();

        for (EllipseMapObject ellipseObject : tiledMap.getLayers().get(4).getObjects().getByType(EllipseMapObject.class)){

            Ellipse ellipse = ellipseObject.getEllipse();
            // A ball is placed at the ellipse's (x + width, y + height) corner converted to
            // meters; an ellipse at (100, 200) sized 20 gives (120, 220) pixels before the
            // division.
            ball_pos=new Vector2((ellipse.x+ellipse.width)/Constants.PIXELS_TO_METERS, (ellipse.y+ellipse.height)/Constants.PIXELS_TO_METERS);
            if (i==0){
                // dball_pos keeps the first ball's spawn point, while the hole respawn in draw()
                // reads layer 4's first ellipse again.
                dball_pos=ball_pos;
            }
            dball=WorldUtils.drawBall(ball_pos.x, ball_pos.y, "dball");
            ball_bodies.add(dball.getBallBody());
            ball_sprites.add(dball.getBallSprite());
            contact[i]=false;
            i++;
        }
    }
    private Body[] hole_bodies;
    private Sprite[] hole_sprites;
    /**
     * Builds one static circle body and a 0.21-wide sprite for each ellipse in layer 5; both
     * arrays are sized by the layer's object count.
     */
    public void drawHole() {

        int i=0;
        hole_bodies=new Body[tiledMap.getLayers().get(5).getObjects().getCount()];
        hole_sprites=new Sprite[tiledMap.getLayers().get(5).getObjects().getCount()];
        for (EllipseMapObject ellipseObject : tiledMap.getLayers().get(5).getObjects().getByType(EllipseMapObject.class)){

            Ellipse ellipse = ellipseObject.getEllipse();
            hole_sprites[i]=new Sprite(new Texture("images/ic_Out_hall.png"));
            hole_sprites[i].setPosition((ellipse.x+ellipse.width)/Constants.PIXELS_TO_METERS,(ellipse.y+ellipse.height)/Constants.PIXELS_TO_METERS);
            hole_sprites[i].setSize(0.21f,0.21f);
            hole_sprites[i].setOrigin(hole_sprites[i].getWidth()/2,hole_sprites[i].getHeight()/2);
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.StaticBody;
            // The body centre sits half a sprite below and left of the sprite's corner; draw()
            // later recentres the sprite on the body, so the hole is drawn around the body
            // position.
            bodyDef.position.set(hole_sprites[i].getX()-hole_sprites[i].getWidth()/2, hole_sprites[i].getY()-hole_sprites[i].getHeight()/2);
            hole_bodies[i] = world.createBody(bodyDef);
            CircleShape shape = new CircleShape();
            // Radius 0.21/2 - 0.01 = 0.095, just inside the drawn sprite.
            shape.setRadius(hole_sprites[i].getWidth()/2-0.01f);
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            // Category 1 with mask 3 lets hole fixtures collide with fixtures in category 1 or 2,
            // provided the other fixture's mask also accepts category 1.
            fixtureDef.filter.categoryBits = PHYSICS_ENTITY;
            fixtureDef.filter.maskBits = (short) (WORLD_ENTITY | PHYSICS_ENTITY);
            hole_bodies[i].createFixture(fixtureDef);
            i++;
        }

    }


    /**
     * Each polyline in layer 3 becomes its own static body with a chain fixture. The transformed
     * vertices come as a flat x,y array, split into pairs and converted to meters, so [0,0,100,0]
     * becomes two points.
     */
    void drawWalls()
    {
        BodyDef bodyDef = new BodyDef();
        ChainShape chain = new ChainShape();
        FixtureDef fixtureDef = new FixtureDef();

        for (PolylineMapObject polylineObject : tiledMap.getLayers().get(3).getObjects().getByType(PolylineMapObject.class)){

            Polyline polyline = polylineObject.getPolyline();
                float[] vertices = polyline.getTransformedVertices();
                Vector2[] worldVertices = new Vector2[vertices.length / 2];
                for (int i = 0; i < vertices.length/2; ++i) {
                    worldVertices[i] = new Vector2();
                    worldVertices[i].x=vertices[i*2]/Constants.PIXELS_TO_METERS;
                    worldVertices[i].y=vertices[i*2+1]/Constants.PIXELS_TO_METERS;
                }
                chain.createChain(worldVertices);
                bodyDef.type = BodyDef.BodyType.StaticBody;
                wallBody=world.createBody(bodyDef);
                fixtureDef.shape = chain;
                fixtureDef.density = 0.3f;
                wallBody.createFixture(fixtureDef);

        }
    }

    @Override
    public Viewport getViewport() {
        return super.getViewport();
    }

    @Override
    public void draw() {
        super.draw();
        camera.update();
        world.step(Constants.TIME_STEP, 6, 2);
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT  );
        // Device tilt becomes the impulse: accelerometer Y drives world x and minus accelerometer
        // X drives world y, scaled by 0.25/100. Readings Y=4, X=2 give (0.01, -0.005), applied to
        // every ball in each PLAY frame.
        Vector2 impulse =  new Vector2( (Gdx.input.getAccelerometerY() * 0.25f)/100, -(Gdx.input.getAccelerometerX() * 0.25f)/100);

        if (state==STATE.PLAY) {
            // Levels below 25 are won when every ball overlaps winCircle at the screen centre. The
            // flags are rebuilt from scratch every PLAY frame.
            if (level<25) {
                System.out.println("circle--"+winCircleRadius);
                winCircle = new Circle();
                winCircle.set((VIEWPORT_WIDTH / 2) / Constants.PIXELS_TO_METERS, (VIEWPORT_WIDTH / 2) / Constants.PIXELS_TO_METERS, winCircleRadius);
                ball_circles = new Circle[ball_bodies.size()];
                contact=new boolean[ball_bodies.size()];
            }
            for (int i=0;i<ball_bodies.size();i++){
                    ball_bodies.get(i).applyLinearImpulse(impulse,ball_bodies.get(i).getWorldCenter(),true);
                    ball_sprites.get(i).setRotation((float) Math.toDegrees(ball_bodies.get(i).getAngle()));
                    ball_sprites.get(i).setPosition(ball_bodies.get(i).getPosition().x-ball_sprites.get(i).getWidth()/2,ball_bodies.get(i).getPosition().y-ball_sprites.get(i).getHeight()/2);
                    if (level<25){
                    ball_circles[i] = new Circle();
                    // A ball's circle uses the sprite centre and half the sprite width.
                    // Circle.overlaps is true as soon as the two circles intersect, so with a win
                    // radius of 1 and a ball radius of 0.1, any centre within 1.1 of the middle
                    // counts.
                    ball_circles[i].set(ball_sprites.get(i).getX()+ball_sprites.get(i).getWidth()/2,ball_sprites.get(i).getY()+ball_sprites.get(i).getHeight()/2,ball_sprites.get(i).getWidth()/2);

                    if (winCircle.overlaps(ball_circles[i])) {
                        contact[i] = true;
                    } else {
                        contact[i] = false;
                    }
                    }
            }
            // Clearing the guard in each PLAY frame lets the win check below run.
            levelClear=false;
        } else if (state==STATE.RESTART){

                // RESTART destroys every ball body, rebuilds the balls from layer 4 through
                // drawBall, which also resets the contact flags, and then returns to PAUSE.
                for (Body body : ball_bodies) {
                    world.destroyBody(body);
                }
                drawBall();
                levelClear=false;
                state=STATE.PAUSE;

        } else {
            // While paused the balls are held still, and levelClear is set so the win check cannot
            // fire.
            for (int i=0;i<ball_bodies.size();i++){
                ball_bodies.get(i).setLinearVelocity(0,0);
                ball_sprites.get(i).setPosition(ball_bodies.get(i).getPosition().x-ball_sprites.get(i).getWidth()/2,ball_bodies.get(i).getPosition().y-ball_sprites.get(i).getHeight()/2);

            }
            levelClear=true;
        }

        // Holes are static, so this only recentres each sprite on its body.
        if (hole_bodies!=null){
            for (int i=0;i<hole_bodies.length;i++){
                hole_sprites[i].
                        setPosition(hole_bodies[i].getPosition().
                                x-hole_sprites[i].getWidth()/2,hole_bodies[i].getPosition().y-hole_sprites[i].getHeight()/2);
            }
        }
        // While a ball sinks it is pinned to the hole centre each frame and its sprite shrinks by
        // the frame time in both dimensions. A 0.2-wide sprite at 60 fps loses about 0.0167 per
        // frame and drops below 0.02 after about 11 frames.
        if (contactWithHole && level>12) {
            ball_bodies.get(holeContactBallNo).setTransform(new Vector2(contactHolePos.x, contactHolePos.y), ball_bodies.get(holeContactBallNo).getAngle());
            ball_sprites.get(holeContactBallNo).setPosition(
                    ball_bodies.get(holeContactBallNo).getPosition().x-ball_sprites.get(holeContactBallNo).getWidth()/2,
                    ball_bodies.get(holeContactBallNo).getPosition().y-ball_sprites.get(holeContactBallNo).getHeight()/2
            );
            ball_sprites.get(holeContactBallNo).setSize(ball_sprites.get(holeContactBallNo).getWidth()-Gdx.graphics.getDeltaTime(),ball_sprites.get(holeContactBallNo).getHeight()-Gdx.graphics.getDeltaTime());
            ball_sprites.get(holeContactBallNo).setOrigin(ball_sprites.get(holeContactBallNo).getWidth()/2,ball_sprites.get(holeContactBallNo).getHeight()/2);
            // Once small enough, the ball leaves both lists, a new ball spawns at layer 4's first
            // spawn point, play resumes, and the old body is destroyed last.
            if (ball_sprites.get(holeContactBallNo).getWidth()<0.02f){
                Body destroy_body=ball_bodies.get(holeContactBallNo);
                ball_bodies.remove(holeContactBallNo);
                ball_sprites.remove(holeContactBallNo);
                Ellipse ellipse = tiledMap.getLayers().get(4).getObjects().getByType(EllipseMapObject.class).get(0).getEllipse();
                ball_pos=new Vector2((ellipse.x+ellipse.width)/Constants.PIXELS_TO_METERS, (ellipse.y+ellipse.height)/Constants.PIXELS_TO_METERS);
                dball =WorldUtils.drawBall(ball_pos.x, ball_pos.y, "dball");
                ball_bodies.add(dball.getBallBody());
                ball_sprites.add(dball.getBallSprite());
                contactWithHole=false;
                state=STATE.PLAY;
                world.destroyBody(destroy_body);
            }

        } else{
            // The win check runs only when no ball is sinking into an ordinary hole. At level 25
            // and up, contact keeps the all-false flags from drawBall, so this path stays idle
            // unless layer 4 had no objects.
            boolean allInCircle=checkAllContact(contact);
            System.out.println("contact--"+allInCircle+" "+levelClear);
            if (allInCircle && !levelClear){
             levelClear=true;
                increaseRateCount();
                actionResolver.showDialog();
                state=STATE.PAUSE;
            }
        }

        // Win-hole sinking for level 25 and up uses the same shrink but respawns nothing; when the
        // last ball is gone the level clears.
        if (level>24) {
            if (contactWithWinHole) {
                ball_bodies.get(holeContactBallNo).setTransform(new Vector2(contactHolePos.x, contactHolePos.y), ball_bodies.get(holeContactBallNo).getAngle());
                ball_sprites.get(holeContactBallNo).setPosition(
                        ball_bodies.get(holeContactBallNo).getPosition().x - ball_sprites.get(holeContactBallNo).getWidth() / 2,
                        ball_bodies.get(holeContactBallNo).getPosition().y - ball_sprites.get(holeContactBallNo).getHeight() / 2
                );
                ball_sprites.get(holeContactBallNo).setSize(ball_sprites.get(holeContactBallNo).getWidth() - Gdx.graphics.getDeltaTime(), ball_sprites.get(holeContactBallNo).getHeight() - Gdx.graphics.getDeltaTime());
                ball_sprites.get(holeContactBallNo).setOrigin(ball_sprites.get(holeContactBallNo).getWidth() / 2, ball_sprites.get(holeContactBallNo).getHeight() / 2);
                if (ball_sprites.get(holeContactBallNo).getWidth() < 0.02f) {
                    Body destroy_body = ball_bodies.get(holeContactBallNo);
                    ball_bodies.remove(holeContactBallNo);
                    ball_sprites.remove(holeContactBallNo);
                    contactWithWinHole = false;
                    state = STATE.PLAY;
                    world.destroyBody(destroy_body);
                    if (ball_bodies.size()==0){
                        levelClear=true;
                        increaseRateCount();
                        actionResolver.showDialog();
                        state=STATE.PAUSE;
                    }
                }
            }
        }
        // Each rotating body turns by frameTime/3.7 radians per frame, about 0.27 rad per second,
        // or one full turn in about 23 seconds. A positive rotation property lowers the angle
        // (clockwise) and any other value raises it. The sprite at the stored index takes the body
        // angle in degrees.
        if ((circleBodyRotation!=null)){
            for (int i=0;i<circleBodyRotation.size();i++){
                if (circleBodyRotation.get(i).getRotation()>0){
                    circleBodyRotation.get(i).getBody().setTransform(circleBodyRotation.get(i).getBody().getPosition(),circleBodyRotation.get(i).getBody().getAngle()-Gdx.graphics.getDeltaTime()/3.7f);
                } else {
                    circleBodyRotation.get(i).getBody().setTransform(circleBodyRotation.get(i).getBody().getPosition(),circleBodyRotation.get(i).getBody().getAngle()+Gdx.graphics.getDeltaTime()/3.7f);
                }
                circleSprite.get(circleBodyRotation.get(i).getSpritePosition()).setRotation((float) Math.toDegrees(circleBodyRotation.get(i).getBody().getAngle()));
            }
        }

        // Draw order: the tile map in pixels, the level label in screen pixels, then one batch in
        // meters with circles, holes, the win hole and finally the balls, which end up on top.
        tiledMapRenderer.setView(cam);
        tiledMapRenderer.render();
        if (textBatch!=null) {
            textBatch.begin();
            font.draw(textBatch, "Level " + level, 20, Gdx.graphics.getHeight() - 50);
            textBatch.end();
        }

        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        for (int k=0;k<circleSprite.size();k++){
            batch.draw(circleSprite.get(k),
                    circleSprite.get(k).getX(),
                    circleSprite.get(k).getY(),
                    circleSprite.get(k).getOriginX(),
                    circleSprite.get(k).getOriginY(),
                    circleSprite.get(k).getWidth(),
                    circleSprite.get(k).getHeight(),
                    circleSprite.get(k).getScaleX(),
                    circleSprite.get(k).getScaleY(),
                    circleSprite.get(k).getRotation());
        }
        if (hole_bodies!=null){
            for (int i=0;i<hole_bodies.length;i++){
                batch.draw(hole_sprites[i],
                        hole_sprites[i].getX(),
                        hole_sprites[i].getY(),
                        hole_sprites[i].getOriginX(),
                        hole_sprites[i].getOriginY(),
                        hole_sprites[i].getWidth(),
                        hole_sprites[i].getHeight(),
                        hole_sprites[i].getScaleX(),
                        hole_sprites[i].getScaleY(),
                        hole_sprites[i].getRotation());
           }
        }
        if (level>24) {
                batch.draw(winHoleSprite,
                        winHoleSprite.getX(),
                        winHoleSprite.getY(),
                        winHoleSprite.getOriginX(),
                        winHoleSprite.getOriginY(),
                        winHoleSprite.getWidth(),
                        winHoleSprite.getHeight(),
                        winHoleSprite.getScaleX(),
                        winHoleSprite.getScaleY(),
                        winHoleSprite.getRotation());
        }
        for (int i=0;i<ball_sprites.size();i++){
            batch.draw(ball_sprites.get(i),
                    ball_sprites.get(i).getX(),
                    ball_sprites.get(i).getY(),
                    ball_sprites.get(i).getOriginX(),
                    ball_sprites.get(i).getOriginY(),
                    ball_sprites.get(i).getWidth(),
                    ball_sprites.get(i).getHeight(),
                    ball_sprites.get(i).getScaleX(),
                    ball_sprites.get(i).getScaleY(),
                    ball_sprites.get(i).getRotation());
        }
        batch.end();

    }
    /**
     * Preferences.getInteger returns 0 when "count" is missing, so the first clear stores 1; flush
     * writes the value out at once.
     */
    void increaseRateCount(){
        rateus_prefs.putInteger("count",rateus_prefs.getInteger("count")+1);
        rateus_prefs.flush();
    }

    Vector2 contactHolePos;
    @Override
    public void beginContact(Contact contact) {
        if (level>12) {
            if (!contactWithHole) {
                for (int k = 0; k < hole_bodies.length; k++) {
                    for (int j = 0; j < ball_bodies.size(); j++) {

                        if (((contact.getFixtureB().getBody() == ball_bodies.get(j)
                                && contact.getFixtureA().getBody() == hole_bodies[k]) ||
                                (contact.getFixtureA().getBody() == ball_bodies.get(j)
                                        && contact.getFixtureB().getBody() == hole_bodies[k]))) {
                            ball_bodies.get(j).setLinearVelocity(0, 0);
                            contactHolePos = new Vector2(hole_bodies[k].getPosition().x, hole_bodies[k].getPosition().y);
                            holeContactBallNo = j;
                            state = STATE.PAUSE;
                            contactWithHole = true;
                            break;
                        } else
                            if (level>24 && !contactWithWinHole){
                                if ((contact.getFixtureB().getBody() == ball_bodies.get(j)
                                            && contact.getFixtureA().getBody() == winHoleBody) ||
                                            (contact.getFixtureA().getBody() == ball_bodies.get(j)
                                                    && contact.getFixtureB().getBody() == winHoleBody)) {

                                        ball_bodies.get(j).setLinearVelocity(0, 0);
                                        contactHolePos = new Vector2(winHoleBody.getPosition().x, winHoleBody.getPosition().y);
                                        holeContactBallNo = j;
                                        state = STATE.PAUSE;
                                        contactWithWinHole = true;
                                }
                            }


                    }
                }
            }
        }
    }

    @Override
    public void endContact(Contact contact) {

    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

    /**
     * Returns true for an empty array.
     */
    private boolean checkAllContact(boolean[] values) {
        for (boolean value : values) {
            if (!value) {
                return false;
            }
        }
        return true;
    }


    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        actionResolver.startTimer();
        return true;
    }

    Sprite winHoleSprite;
    Body winHoleBody;


    @Override
    public void dispose() {

        for (Body body : ball_bodies) {
            world.destroyBody(body);
        }

        if (hole_bodies != null) {
            for (Body body : hole_bodies) {
                world.destroyBody(body);
            }
            for (Sprite sprite : hole_sprites) {
                sprite.getTexture().dispose();
            }
        }
        for (Sprite sprite : ball_sprites) {
            sprite.getTexture().dispose();
        }
        for (Sprite sprite : circleSprite) {
            sprite.getTexture().dispose();
        }
        if (level > 24) {
            winHoleSprite.getTexture().dispose();
        }
        batch.dispose();
        // the text batch and its font only exist on wide screens
        if (textBatch != null) {
            textBatch.dispose();
            font.dispose();
        }
        renderer.dispose();
        tiledMapRenderer.dispose();
        tiledMap.dispose();
        world.dispose();
    }
}
